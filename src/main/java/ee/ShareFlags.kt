package ee

import com.server.auditor.ssh.client.app.AppStorage

/** Whether the team-trial flow reached its success screen, kept in the plain key-value store. */
class ShareFlags {
    private val repository get() = AppStorage.getInstance().insensitiveKeyValueRepository

    /** A new run of the flow starts: its success screen is not shown yet. */
    fun reset() = repository.edit().putBoolean(SUCCESS_SHOWN, false).apply()

    fun onSuccessScreenShown() = repository.edit().putBoolean(SUCCESS_SHOWN, true).apply()

    private companion object {
        const val SUCCESS_SHOWN = "team_trial_via_sharing_success_shown"
    }
}
