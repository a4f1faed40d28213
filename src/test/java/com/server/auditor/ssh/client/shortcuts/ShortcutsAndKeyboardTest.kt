/*
 * Drives two screens opened from the main drawer under Robolectric. In the shortcut editor, keys
 * are picked from a key grid, a repeated key and a too-short shortcut are refused with toasts, and
 * a saved shortcut appears in the list. The keyboard diagnostics screen records key events, adds a
 * test case and sends its log with a send intent. openFromDrawer checks that the drawer item
 * started the expected activity and builds that activity from the same intent.
 */
package com.server.auditor.ssh.client.shortcuts

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.ManageShortcutsActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.help.KeyboardActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShortcutsAndKeyboardTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the text of the most recent toast; a missing text becomes the string "null".
     */
    private fun latestToast(): String = ShadowToast.getTextOfLatestToast().toString()

    /**
     * Fails unless the drawer item started an activity whose class name matches type; the screen
     * is made visible so its views get laid out.
     */
    private fun <T : Activity> openFromDrawer(item: Int, type: Class<T>): T {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(item, 0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }

    /**
     * Collects text depth first from every TextView, including EditTexts and buttons, so a row's
     * text can be found anywhere in the list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only children already laid out are searched, and first throws if no key has exactly this
     * label.
     */
    private fun clickKey(activity: Activity, label: String) {
        val keys = activity.findViewById<RecyclerView>(R.id.keys_recycler)
        (0 until keys.childCount).map { keys.getChildAt(it) }.first { it is TextView && it.text == label }.performClick()
        idle()
    }

    @Test
    fun createFourKeyShortcutAndSeeItInManageShortcuts() {
        val screen = openFromDrawer(R.id.manage_shortcuts, ManageShortcutsActivity::class.java)
        screen.findViewById<View>(R.id.add_shortcut).performClick()
        idle()
        listOf("Esc", "Tab", "Ctrl").forEach { clickKey(screen, it) }
        // A key already in the shortcut is refused with a toast and not added, so the shortcut is
        // still Esc, Tab, Ctrl.
        clickKey(screen, "Esc")
        assertEquals(screen.getString(R.string.shortcut_already_in_group), latestToast())
        // Three keys are not enough: nothing is stored.
        screen.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals(screen.getString(R.string.shortcuts_edit_empty_error_toast), latestToast())
        assertTrue(App.getInstance().shortcutsTrainDBAdapter.itemListWhichNotDeleted.isEmpty())
        // Backspace drops the last key.
        screen.findViewById<View>(R.id.key_backspace).performClick()
        // After backspace removes Ctrl, these make Esc, Tab, Alt, Shift, so the fourth field shows
        // Shift.
        listOf("Alt", "Shift").forEach { clickKey(screen, it) }
        assertEquals("Shift", screen.findViewById<TextView>(R.id.key_edit_4).text.toString())
        screen.findViewById<View>(R.id.save_button).performClick()
        idle()

        // single() also requires that the refused save stored nothing.
        assertEquals(listOf("Esc", "Tab", "Alt", "Shift"), App.getInstance().shortcutsTrainDBAdapter.itemListWhichNotDeleted.single().keys.toList())
        val list = screen.findViewById<RecyclerView>(R.id.shortcuts_list)
        // The list shows the saved keys joined with " + ".
        assertTrue(texts(list).contains("Esc + Tab + Alt + Shift"))
    }

    @Test
    fun keyboardDiagnosticsRecordsKeyEventsAndSendsTheLog() {
        val screen = openFromDrawer(R.id.keyboard_diagnostics, KeyboardActivity::class.java)
        val pressed = screen.findViewById<EditText>(R.id.editTextPressedKeys)
        pressed.requestFocus()
        // The meta state sets both the general and the left Ctrl bits, which the screen shows as
        // "Ctrl + A". A key-down and key-up pair is sent, as a real press would send.
        screen.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CTRL_ON or KeyEvent.META_CTRL_LEFT_ON))
        screen.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CTRL_ON or KeyEvent.META_CTRL_LEFT_ON))
        assertEquals("Ctrl + A", pressed.text.toString())
        // The row of buttons appears once a key has been recorded.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.LinlayButtons).visibility)

        screen.findViewById<EditText>(R.id.editTextApplication).setText("vim")
        screen.findViewById<EditText>(R.id.editTextCombination).setText("Ctrl+A")
        // Adding joins the typed combination, the recorded keys and the application name into one
        // line, then hides the buttons again.
        screen.findViewById<View>(R.id.imageButtonAdd).performClick()
        assertTrue(screen.findViewById<TextView>(R.id.textViewCombo).text.contains("Ctrl+A -> Ctrl + A in app vim"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.LinlayButtons).visibility)

        // The send menu item starts a send intent carrying the log in EXTRA_TEXT and finishes the
        // screen.
        shadowOf(screen).clickMenuItem(R.id.send)
        val mail = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        val log = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(log.contains("Key Code: ${KeyEvent.KEYCODE_A}"))
        assertTrue(log.contains("Visualization - Ctrl + A"))
        assertTrue(log.contains("TestCase Added"))
        // The key-up is not recorded.
        assertEquals(1, Regex("onKey event").findAll(log).count())
        assertTrue(screen.isFinishing)
    }
}
