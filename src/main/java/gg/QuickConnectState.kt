package gg

import com.server.auditor.ssh.client.app.TermiusStorage

/** Whether the user hid the quick-connect button of the terminal screen. */
class QuickConnectState {
    val isHidden: Boolean
        get() = TermiusStorage.getInstance().insensitiveKeyValueRepository.getBoolean(KEY_HIDDEN, false)

    companion object {
        const val KEY_HIDDEN = "terminal_quick_connect_hidden"
    }
}
