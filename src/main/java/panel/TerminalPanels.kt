/*
 * Keeps at most one side-panel fragment shown in a container. Showing a panel first hides the
 * previous one. Hiding unregisters the panel from the event dispatcher, removes it and collapses
 * the container. A picked item is written, with a trailing newline, to the session that
 * currentSessionId returns, and then the panel closes.
 */
package panel

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import bus.EventDispatcher
import com.server.auditor.ssh.client.models.SnippetItem
import com.valmenex.termius.libtermius.wrappers.SessionManager
import sessions.SessionSwitchEvent
import ui.snippets.CommandHistoryFragment
import ui.snippets.SnippetsFragment

/**
 * The terminal's side panels over its sessions: the snippets, and the command history of the
 * session shown. A snippet or command picked in them is typed into that session.
 */
class TerminalPanels(
    private val activity: AppCompatActivity,
    private val containerId: Int,
    private val currentSessionId: () -> Int?,
) {
    private var shown: Fragment? = null

    fun showSnippets() {
        val fragment = SnippetsFragment()
        fragment.setListener { item -> typeIntoSession(item) }
        // Only the snippets panel registers here. hide unregisters whichever panel is shown.
        EventDispatcher.getInstance().register(fragment)
        show(fragment)
    }

    fun showHistory() {
        val fragment = CommandHistoryFragment()
        fragment.setListener { item -> typeIntoSession(item) }
        show(fragment)
        // Posted after the panel is attached, and only when a session is current.
        currentSessionId()?.let { EventDispatcher.getInstance().post(SessionSwitchEvent(it.toLong())) }
    }

    private fun show(fragment: Fragment) {
        hide()
        activity.findViewById<View>(containerId).visibility = View.VISIBLE
        // commitNow attaches the fragment synchronously, so it is in place before onPanelShown is
        // called on it.
        activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
        shown = fragment
        (fragment as SelectionHost).onPanelShown()
    }

    /** True when a panel was open. */
    fun hide(): Boolean {
        val fragment = shown ?: return false
        EventDispatcher.getInstance().unregister(fragment)
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        activity.findViewById<View>(containerId).visibility = View.GONE
        shown = null
        return true
    }

    private fun typeIntoSession(item: SnippetItem) {
        // With no current session, nothing is typed and the panel stays open.
        val sessionId = currentSessionId() ?: return
        SessionManager.getInstance().getTerminalSession(sessionId)?.write(item.script + "\n")
        hide()
    }
}
