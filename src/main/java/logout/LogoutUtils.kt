package logout

import android.content.Context
import cleanup.LocalDataCleaner
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Logs the account out of this device: the backend ends the device's session, the device key is
 * forgotten and the account's data and stored values here are deleted. It runs on past the screen
 * that asked for it.
 */
object LogoutUtils {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun logout(context: Context?): Job = scope.launch {
        App.getInstance().syncServiceHelper.startExperimentalLogout().join()
        LocalDataCleaner.clearLocalData(context ?: TermiusApplication.getTermiusAppContext())
        AppStorage.getInstance().setAuthError(false)
        AppStorage.getInstance().preferences.edit().remove("key_account_email").remove("key_account_user_type").remove("last_sync_datetime")
            .remove("key_account_email_confirmed").remove("use_sync_keys_and_passwords").apply()
        AppStorage.getInstance().setBulkSyncEnabled(true)
        TermiusApplication.setLoggedOut(true)
    }
}
