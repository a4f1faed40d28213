/*
 * Sets the shared flag of each non-deleted identity link whose config id equals sshConfigId, then
 * hands each link to the API adapter one at a time.
 */
package sshconfig

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.properties.SshProperties

/** Gives the identities of an SSH config the host's sharing. */
object SshConfigUpdater {
    @JvmStatic
    fun update(sshConfigId: Long?, properties: SshProperties?, shared: Boolean) {
        val app = App.getInstance()
        for (link in app.sshConfigIdentityDBAdapter.itemListWhichNotDeleted.filter { it.sshConfigId == sshConfigId }) {
            link.isShared = shared
            app.sshConfigIdentityApiAdapter.putItem(link)
        }
    }
}
