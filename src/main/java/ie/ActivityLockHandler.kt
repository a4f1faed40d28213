package ie

import android.app.Activity
import android.content.Intent
import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

/**
 * The app lock: when a code is set, the pin screen is shown on return from background once the
 * lock timeout (default 0: at once) has passed, and again on any activity start while the lock is
 * still pending.
 */
class ActivityLockHandler {

    /** Whether a PIN or pattern is set. */
    fun shouldShowPinScreen(storage: KeyValueStorage): Boolean =
        PinScreenViewModel.storedKind(storage) != 0

    fun onAppForeground(activity: Activity) {
        if (activity is PinScreenActivity) return
        val preferences = AppStorage.getInstance().insensitiveKeyValueRepository
        val backgroundTime = preferences.getLong(PinScreenViewModel.BACKGROUND_TIME_KEY, 0L)
        val timeout = preferences.getLong(PinScreenViewModel.LOCK_TIMEOUT_KEY, 0L)
        val timedOut = System.currentTimeMillis() - backgroundTime >= timeout
        if (timedOut || preferences.getBoolean(PinScreenViewModel.LOCK_PENDING_KEY, false)) {
            lock(activity)
        }
    }

    fun onActivityStarted(activity: Activity) {
        if (activity is PinScreenActivity) return
        val preferences = AppStorage.getInstance().insensitiveKeyValueRepository
        if (preferences.getBoolean(PinScreenViewModel.LOCK_PENDING_KEY, false)) {
            lock(activity)
        }
    }

    fun onAppBackground(activity: Activity) {
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putLong(PinScreenViewModel.BACKGROUND_TIME_KEY, System.currentTimeMillis())
            .apply()
    }

    private fun lock(activity: Activity) {
        val storage = AppStorage.getInstance().keyValueStorage
        if (!shouldShowPinScreen(storage)) return
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putBoolean(PinScreenViewModel.LOCK_PENDING_KEY, true)
            .apply()
        activity.startActivity(Intent(activity, PinScreenActivity::class.java))
    }
}
