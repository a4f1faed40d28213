package features

import app.renvatix.model.SharingHelper
import com.server.auditor.ssh.client.database.models.GroupDBModel

/** How a group shares credentials: "credentials_sharing", "multikey" or "no_credentials_sharing". */
class SharingModeInfo {
    fun getModeFor(group: GroupDBModel): String = group.sharingMode ?: SharingHelper.NO_CREDENTIALS_SHARING
}
