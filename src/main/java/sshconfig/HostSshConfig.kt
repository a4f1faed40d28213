package sshconfig

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

/**
 * A saved host's stored key and startup snippet: its SSH config names the snippet and links the
 * identity that names the key. A config made here goes into the host, which the caller then writes.
 */
object HostSshConfig {
    private val app get() = App.getInstance()

    private fun config(host: HostDBModel): SshRemoteConfigDBModel? = host.sshConfigId?.let { app.sshConfigDBAdapter.getItemByLocalId(it) }

    private fun configOrNew(host: HostDBModel): SshRemoteConfigDBModel =
        config(host) ?: SshRemoteConfigDBModel().also { host.sshConfigId = app.sshConfigApiAdapter.postItem(it) }

    private fun identity(host: HostDBModel): IdentityDBModel? =
        app.sshConfigIdentityDBAdapter.itemListWhichNotDeleted.firstOrNull { it.sshConfigId == host.sshConfigId }
            ?.let { app.identityDBAdapter.getItemByLocalId(it.identityId) }

    @JvmStatic
    fun keyId(host: HostDBModel): Long? = identity(host)?.sshKeyId

    @JvmStatic
    fun startupSnippetId(host: HostDBModel): Long? = config(host)?.startupSnippetId

    /** The host logs in with this stored key; null: with none. */
    @JvmStatic
    fun setKey(host: HostDBModel, keyId: Long?) {
        val identity = identity(host)
        if (identity != null) {
            identity.sshKeyId = keyId
            app.identityApiAdapter.putItem(identity)
        } else if (keyId != null) {
            val configId = configOrNew(host).idInDatabase
            val identityId = app.identityApiAdapter.postItem(IdentityDBModel().apply { sshKeyId = keyId; isVisible = false })
            app.sshConfigIdentityApiAdapter.postItem(SharedSshConfigIdentityDBModel(configId, identityId))
        }
    }

    /** The snippet that runs once the host is connected; null: none. */
    @JvmStatic
    fun setStartupSnippet(host: HostDBModel, snippetId: Long?) {
        if (snippetId == null && config(host) == null) return
        configOrNew(host).let {
            it.startupSnippetId = snippetId
            app.sshConfigApiAdapter.putItem(it)
        }
    }
}
