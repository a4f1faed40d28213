package helpers

import com.server.auditor.ssh.client.app.TermiusStorage

/** Whether the signed-in account keeps its personal data under an encryption passphrase (single sign-on). */
class PersonalDataHelper(private val storage: TermiusStorage) {
    fun hasPersonalData(): Boolean = storage.preferences.getBoolean("key_account_sso_enabled", false)
}
