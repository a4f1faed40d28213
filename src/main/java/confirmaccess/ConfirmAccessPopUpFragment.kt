package confirmaccess

import androidx.fragment.app.DialogFragment
import com.server.auditor.ssh.client.navigation.InAppMessage

/**
 * Smallest piece of the confirm-access pop-up the in-app message router shows; the first-commit
 * ConfirmAccessPopUpFragment.java (not built yet, area of sharing/confirm access) replaces it.
 */
class ConfirmAccessPopUpFragment(
    private val inAppMessage: InAppMessage,
    private val callback: Listener
) : DialogFragment() {

    interface Listener {
        fun onConfirmed(inAppMessage: InAppMessage)
        fun onSnoozed(inAppMessage: InAppMessage)
        fun onDismissed(inAppMessage: InAppMessage)
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        callback.onDismissed(inAppMessage)
    }
}
