package app.renvatix.model

import android.util.LongSparseArray
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel

/**
 * What one share covers: the group, its hosts by local id, the tag links of those hosts and the
 * group's subgroups; to find what is no longer used, also the identities and proxies.
 */
class ShareModel(
    val group: GroupDBModel,
    val hosts: LongSparseArray<HostDBModel>,
    val tagHosts: List<TagHostDBModel>,
    val subgroups: List<GroupDBModel>,
    val identities: List<IdentityDBModel> = emptyList(),
    val proxies: List<ProxyDBModel> = emptyList(),
)

/** The end of a share: its result, to report to the caller. */
class ShareOutcome(val result: SharingHelper.ShareResult)
