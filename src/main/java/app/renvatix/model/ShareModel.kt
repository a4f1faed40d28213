package app.renvatix.model

import android.util.LongSparseArray
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel

/** What one share covers: the group, its hosts by local id, and the tag links of those hosts. */
class ShareModel(
    val group: GroupDBModel,
    val hosts: LongSparseArray<HostDBModel>,
    val tagHosts: List<TagHostDBModel>,
)

/** The end of a share: its result, to report to the caller. */
class ShareOutcome(val result: SharingHelper.ShareResult)
