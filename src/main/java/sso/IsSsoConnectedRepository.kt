package sso

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Whether the account signs in through single sign-on, as stored at sign-in. */
class IsSsoConnectedRepository(private val repository: InsensitiveKeyValueRepository) {
    fun isSsoConnected(): Boolean = repository.getBoolean(SSO_ENABLED_KEY, false)

    companion object {
        const val SSO_ENABLED_KEY = "sso_enabled"
    }
}
