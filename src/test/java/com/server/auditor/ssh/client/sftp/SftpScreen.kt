package com.server.auditor.ssh.client.sftp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.connections.waitFor
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The main screen with its SFTP section open, as a user reaches it through the drawer. */
fun openSftpSection(): SshNavigationDrawerActivity {
    val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
    main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.sftp, 0)
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** The entries the shown file pane lists, in order. */
fun paneListing(root: View): List<String> =
    rows(shownList(root, R.id.sftp_recyclerView)).map { it.findViewById<TextView>(R.id.header_text).text.toString() }

fun paneEntry(root: View, name: String): View = rows(shownList(root, R.id.sftp_recyclerView)).first { firstText(it) == name }

/** Selects the entry of the shown pane, as a long press does. */
fun selectEntry(root: View, name: String) {
    paneEntry(root, name).performLongClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks the item of the selection bar that shows the title. */
fun selectionAction(root: View, title: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString() == title && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    find(root)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Picks the item of the shown pane's menu. */
fun paneMenu(root: View, item: Int) {
    fun find(view: View): View? = when {
        view.id == R.id.buttonActionMenuHeader && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    find(root)!!.performClick()
    ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The first text shown in a row. */
fun firstText(view: View): String = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).map { firstText(view.getChildAt(it)) }.firstOrNull { it.isNotEmpty() } ?: ""
    else -> ""
}

/** The rows of a list as laid out on a phone screen. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Taps the row that shows the text, in the shown list of that id. */
fun tapRow(root: View, listId: Int, text: String) {
    val list = shownList(root, listId)
    val row = rows(list).first { firstText(it) == text }
    (row.findViewById<View>(R.id.clickable_layout) ?: row).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun shownList(root: View, listId: Int): RecyclerView {
    fun find(view: View): RecyclerView? = when {
        view.id == listId && view.isShown -> view as RecyclerView
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    return find(root) ?: throw AssertionError("no shown list")
}

/** Opens the app storage in the shown pane through the Local storage source's picker. */
fun openAppStorage(main: Activity) {
    tapRow(main.window.decorView, R.id.hosts_list, "Local storage")
    val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    picker.findViewById<View>(R.id.home_button).performClick()
    waitFor("picker to close") { picker.isFinishing }
    shadowOf(main).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}
