package inapp.router

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.navigation.InAppMessage
import confirmaccess.ConfirmAccessPopUpFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.LinkedList
import java.util.Queue

/**
 * Shows the backend's confirm-access messages on the main screen, one pop-up at a time, as
 * [InAppMessageActionRouter] routes them (that router and its base activity are not built yet).
 */
class ConfirmAccessRouter(private val activity: FragmentActivity) {

    /** Messages waiting for their pop-up; the head stays queued while its pop-up is open. */
    private val pendingMessages: Queue<InAppMessage> = LinkedList()
    /** Messages confirmed or snoozed on this screen, not shown again on it. */
    private val deliveredMessageIds = HashSet<Int>()
    private var grantAccessShown = false

    private val messageListener = object : ConfirmAccessPopUpFragment.Listener {
        override fun onConfirmed(inAppMessage: InAppMessage) {
            deliveredMessageIds.add(inAppMessage.id)
        }

        override fun onSnoozed(inAppMessage: InAppMessage) {
            deliveredMessageIds.add(inAppMessage.id)
        }

        override fun onDismissed(inAppMessage: InAppMessage) {
            pendingMessages.remove(inAppMessage)
            grantAccessShown = false
            showNextMessage()
        }
    }

    /** Asks the backend for the account's messages and queues the confirm-access ones. */
    fun loadMessages() {
        if (!AppStorage.getInstance().isConfirmAccessAllowed) return
        activity.lifecycleScope.launch {
            val messages = try {
                val rest = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return@launch
                withContext(Dispatchers.IO) { rest.getInAppMessages() }.body()
            } catch (e: IOException) {
                null
            } ?: return@launch
            messages.filter {
                it.actionUrl == ACTION_URL_CONFIRM_ACCESS &&
                    it.id !in deliveredMessageIds && !pendingMessages.contains(it)
            }.forEach { pendingMessages.add(it) }
            showNextMessage()
        }
    }

    private fun showNextMessage() {
        if (grantAccessShown || AppStorage.getInstance().isConfirmAccessBlocked) return
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        val message = pendingMessages.peek() ?: return
        ConfirmAccessPopUpFragment(message, messageListener)
            .show(activity.supportFragmentManager, GRANT_ACCESS_DIALOG_TAG)
        grantAccessShown = true
    }

    companion object {
        /** As [InAppMessageActionRouter.ACTION_URL_CONFIRM_ACCESS] and its dialog tag. */
        const val ACTION_URL_CONFIRM_ACCESS = "termius-message://kex"
        const val GRANT_ACCESS_DIALOG_TAG = "GrantAccessBottomSheetDialogFragment"
    }
}
