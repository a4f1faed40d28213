package menu

import android.view.View
import android.widget.PopupMenu
import com.server.auditor.ssh.client.R

/**
 * The account screen's context menu, anchored on its action-bar button: last sync time, sync now,
 * reload data, two-factor authentication and change email. Menu taps go to [callbacks].
 */
class BucketListItem(anchor: View, private val callbacks: Callbacks) {
    interface Callbacks {
        fun onSyncNowItemClicked()
        fun onReloadDataItemClicked()
        fun on2faStateItemClicked()
        fun onChangeEmailItemClicked()
    }

    private var popupMenu: PopupMenu? = PopupMenu(anchor.context, anchor).apply {
        inflate(R.menu.account_context_menu)
        setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.account_menu_sync_now -> callbacks.onSyncNowItemClicked()
                R.id.account_menu_reload_data -> callbacks.onReloadDataItemClicked()
                R.id.account_menu_2fa -> callbacks.on2faStateItemClicked()
                R.id.account_menu_verify_email -> callbacks.onChangeEmailItemClicked()
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
    }

    fun show() {
        popupMenu?.show()
    }

    /** The two-factor item turns two-factor authentication on. */
    fun enable() {
        popupMenu?.menu?.findItem(R.id.account_menu_2fa)?.setTitle(R.string.account_enable_2fa)
    }

    /** Two-factor authentication is on: the item turns it off. */
    fun disable() {
        popupMenu?.menu?.findItem(R.id.account_menu_2fa)?.setTitle(R.string.account_disable_2fa)
    }

    fun showVerifyEmailItem() {
        popupMenu?.menu?.findItem(R.id.account_menu_verify_email)?.isVisible = true
    }

    fun hideVerifyEmailItem() {
        popupMenu?.menu?.findItem(R.id.account_menu_verify_email)?.isVisible = false
    }

    fun setLastSyncText(text: String) {
        popupMenu?.menu?.findItem(R.id.account_menu_last_sync)?.apply {
            title = text
            isVisible = text.isNotEmpty()
        }
    }

    fun release() {
        popupMenu?.dismiss()
        popupMenu = null
    }
}
