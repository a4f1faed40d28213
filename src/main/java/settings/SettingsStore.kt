package settings

import com.server.auditor.ssh.client.app.AppStorage

/** Remembers with which single sign-on provider the account was made: Google (1) or Apple (2). */
class SettingsStore private constructor(private val storage: AppStorage) {
    var authType: String
        get() = storage.preferences.getString("sso_auth_type", "").orEmpty()
        set(value) = storage.preferences.edit().putString("sso_auth_type", value).apply()

    fun getAuthTypeValue(authType: Int): String = when (authType) {
        1 -> "google"
        2 -> "apple"
        else -> "email"
    }

    companion object {
        @JvmStatic
        fun getInstance() = SettingsStore(AppStorage.getInstance())
    }
}
