/*
 * Connects once over SSH through the quick connect field to a local test server. It then works the
 * selected tab's context menu in order: rename, pick a colour scheme, clone, close, and rename the
 * tab that is left. tabMenu reaches the menu by reflection into the terminal's private tab manager
 * and clicks the row whose text matches a string resource. The started list is handed to every
 * answerFlow and nextStarted call, so they all work on one shared list of intents.
 */
package com.server.auditor.ssh.client.connections

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import e2.HostBucketItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ui.terminal.TerminalTabsManager

/** The terminal's tab menu: rename, colour scheme, clone and close. */
@RunWith(RobolectricTestRunner::class)
class TerminalTabsTest {
    /**
     * One server takes both the first session and its clone; tearDown closes it.
     */
    private val server = SshTestServer()
    private val started = mutableListOf<Intent>()
    /**
     * Built, set up and made visible when the test instance is created.
     */
    private val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()

    @After
    fun tearDown() = server.close()

    /** Opens the selected tab's menu and taps the item with that title. */
    private fun tabMenu(terminal: TerminalActivity, title: Int) {
        terminal.findViewById<View>(R.id.tab_option).performClick()
        // Both fields are private, so they are read by reflection; getDeclaredField throws
        // NoSuchFieldException if a field is renamed.
        val manager = TerminalActivity::class.java.getDeclaredField("tabsManager").apply { isAccessible = true }.get(terminal)
        val popup = TerminalTabsManager::class.java.getDeclaredField("tabContextMenu").apply { isAccessible = true }.get(manager) as ListPopupWindow
        val adapter = popup.listView!!.adapter
        // Matches adapter items against the localized title; first throws when the menu lacks that
        // entry.
        val position = (0 until adapter.count).first { adapter.getItem(it) == terminal.getString(title) }
        // getView with no convertView builds a fresh row for that position, and the click goes to
        // that row.
        adapter.getView(position, null, popup.listView!!).performClick()
    }

    /**
     * Used only while one session is open, so index 0 is that session.
     */
    private fun session() = SessionManager.getInstance().getTerminalSession(SessionManager.getInstance().terminalSessionIds[0])

    @Test
    fun tabsAreRenamedRecolouredClonedAndClosed() {
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.connections, 0)
        waitFor("connections section") { main.findViewById<View>(R.id.quick_connect_layout) != null }
        main.findViewById<View>(R.id.quick_connect_layout).performClick()
        waitFor("quick connect field") { main.findViewById<View>(R.id.quick_connect_edit_text) != null }
        main.findViewById<EditText>(R.id.quick_connect_edit_text).setText("ssh alice@127.0.0.1 -p ${server.port}")
        main.findViewById<View>(R.id.buttonConnect).performClick()
        // trust = true for this first connection; the clone later passes trust = false.
        answerFlow(server.password, started, trust = true)
        val terminal = nextStarted(TerminalActivity::class.java, started)
        waitFor("session") { connectedSessions() == 1 }

        tabMenu(terminal, R.string.change_page_title_menu_item)
        // The rename prompt is taken as the most recently shown dialog.
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        rename.findViewById<EditText>(R.id.text)!!.setText("prod")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("renamed tab") { terminal.findViewById<TextView>(R.id.tab_label).text.toString() == "prod" }

        tabMenu(terminal, R.string.chooseColorScheme)
        val schemes = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor("scheme dialog") { schemes.isShowing }
        val grid = schemes.findViewById<GridView>(R.id.scheme_grid_view)!!
        // performItemClick needs a view, so the adapter builds a row for position 2; position and
        // id are both passed as 2.
        grid.performItemClick(grid.adapter.getView(2, null, grid), 2, 2)
        // The chosen scheme must reach both the live session and the stored connection settings.
        assertEquals(HostBucketItem.colorSchemeNames[2], session().session.colorScheme.name)
        assertEquals(HostBucketItem.colorSchemeNames[2], session().connection.colorScheme)
        schemes.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        tabMenu(terminal, R.string.clone_tab)
        answerFlow(server.password, started, trust = false)
        waitFor("cloned session") { connectedSessions() == 2 }
        val tabs = terminal.findViewById<TabLayout>(R.id.terminal_tab_layout)
        waitFor("second tab") { tabs.tabCount == 2 }
        // 1 - selectedTabPosition picks the tab that is not selected: with two tabs, 0 gives 1 and
        // 1 gives 0.
        val otherLabel = tabs.getTabAt(1 - tabs.selectedTabPosition)!!.customView!!.findViewById<TextView>(R.id.tab_label)
        // The unselected tab's label must not be fully transparent, that is, its alpha must not be
        // 0.
        assertNotEquals(0, Color.alpha(otherLabel.currentTextColor))

        tabMenu(terminal, R.string.close)
        waitFor("one session left") { SessionManager.getInstance().terminalSessionIds.size == 1 }
        waitFor("one tab left") { tabs.tabCount == 1 }

        // Renaming again proves the menu still acts on the tab that remains after the other is
        // closed.
        tabMenu(terminal, R.string.change_page_title_menu_item)
        val renameLeft = ShadowDialog.getLatestDialog() as AlertDialog
        renameLeft.findViewById<EditText>(R.id.text)!!.setText("staging")
        renameLeft.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("remaining tab renamed") { terminal.findViewById<TextView>(R.id.tab_label).text.toString() == "staging" }
    }
}
