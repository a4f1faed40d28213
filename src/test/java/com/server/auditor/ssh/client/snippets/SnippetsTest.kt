/*
 * Exercises the snippets section of the main drawer screen under Robolectric. It covers the list
 * of packages and loose snippets, filtering, sorting and search, the snippet and package editors,
 * drag and drop into and out of packages, and the limits on shared items. Data is seeded directly
 * through the App's API adapters, and the UI is then driven with clicks, long presses and
 * action-mode menu items. Results are read both from the rows on screen and from the DB adapters.
 * Private fields and DragEvent's obtain method are reached by reflection.
 */
package com.server.auditor.ssh.client.snippets

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.DragEvent
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.selection.SelectionHelper
import com.github.clans.fab.FloatingActionMenu
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.snippets.ui.SnippetListFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.connections.waitFor
import com.server.auditor.ssh.client.saveScreen
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** The snippets section of the main screen, from the drawer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SnippetsTest {

    /**
     * A getter, so every use calls App.getInstance() again rather than keeping one reference.
     */
    private val app get() = App.getInstance()

    /**
     * The Long from postItem is later used as a snippet's packageId and compared against it, so it
     * serves as the package's id.
     */
    private fun addPackage(label: String, shared: Boolean = false): Long =
        app.snippetPackageApiAdapter.postItem(SnippetPackageDBModel(label).apply { isShared = shared })

    /**
     * The script defaults to the title. A null packageId leaves the snippet loose, listed under
     * the Snippets header.
     */
    private fun addSnippet(title: String, script: String = title, packageId: Long? = null, shared: Boolean = false): Long =
        app.snippetApiAdapter.postItem(SnippetDBModel(title, script).apply { this.packageId = packageId; isShared = shared })

    /**
     * Stays null until openSnippets runs. Only createAndEditPackage uses it, to pause and resume
     * the activity.
     */
    private var controller: ActivityController<SshNavigationDrawerActivity>? = null

    /**
     * Unlike the tests that measure views, this builds the activity without visible(). Rows are
     * still measured and laid out by hand in rows.
     */
    private fun openSnippets(): SshNavigationDrawerActivity {
        val built = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        controller = built
        val activity = built.get()
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.snippets, 0)
        waitForRows(activity)
        return activity
    }

    private fun row(activity: SshNavigationDrawerActivity, title: String): View {
        // Takes the first row whose text equals the title, so duplicate titles always resolve to
        // the first.
        val index = rows(activity).indexOf(title)
        return recycler(activity).getChildAt(index)
    }

    /** A long press on a row starts the selection; the action mode's items act on it. */
    private fun select(activity: SshNavigationDrawerActivity, title: String) {
        row(activity, title).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun action(activity: SshNavigationDrawerActivity, itemId: Int) {
        // The running action mode is held by the fragment's private selectionHelper. select must
        // run first so that an action mode exists for the menu click.
        val field = SnippetListFragment::class.java.getDeclaredField("selectionHelper").apply { isAccessible = true }
        (field.get(fragment(activity)) as SelectionHelper).actionMode.menu.performIdentifierAction(itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun editor(activity: SshNavigationDrawerActivity): View {
        // Idling first lets the fragment transaction commit. The cast fails if the content frame
        // holds anything other than the snippet editor.
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as CreateSnippet).requireView()
    }

    /** A drag that starts and ends on the view: the list's drag listener gets both events. */
    private fun drop(view: View) {
        // The started event comes before the drop, the same order a real drag delivers them in.
        view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED))
        view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dragEvent(action: Int): DragEvent {
        // DragEvent is built through its obtain method by reflection, taking the overload with the
        // most parameters. Arguments are filled in by type: the first int gets the action, later
        // ints get 0, floats 0f, booleans false, and everything else null. For example, a
        // parameter list of int, float, Object would receive action, 0f, null.
        val obtain = DragEvent::class.java.declaredMethods.filter { it.name == "obtain" }.maxByOrNull { it.parameterCount }!!
        obtain.isAccessible = true
        var actionSet = false
        val args = obtain.parameterTypes.map { type ->
            when (type) {
                // Only the first primitive int gets the action, which assumes the action comes
                // before any other int parameter.
                Int::class.javaPrimitiveType -> if (actionSet) 0 else action.also { actionSet = true }
                Float::class.javaPrimitiveType -> 0f
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return obtain.invoke(null, *args.toTypedArray()) as DragEvent
    }

    /** The package editor the list started, run to its end with the given name typed. */
    private fun savePackageEditor(activity: SshNavigationDrawerActivity, name: String): SnippetPackagesActivity {
        // nextStartedActivityForResult removes the intent from Robolectric's queue, so a second
        // call returns the next started activity.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(SnippetPackagesActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.name_edit_text).setText(name)
        // The editor is returned so the caller can check isFinishing: true after an accepted save,
        // false when the save is refused.
        shadowOf(editor).clickMenuItem(R.id.save)
        return editor
    }

    /**
     * Sorting makes the comparison independent of storage order. Deleted items are excluded.
     */
    private fun snippetTitles() = app.snippetDBAdapter.itemListWhichNotDeleted.map { it.title }.sorted()

    private fun fragment(activity: SshNavigationDrawerActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.content_frame) as SnippetListFragment

    /** Loads run on a worker thread: idle the main looper until the list has been built. */
    private fun waitForRows(activity: SshNavigationDrawerActivity, condition: (List<String>) -> Boolean = { it.isNotEmpty() }) {
        // Polls every 20 ms for up to 3000 ms and returns without failing on timeout. The test's
        // next assertion then reports any mismatch.
        val deadline = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Both conditions must hold: the list fragment is back in the content frame, and the
            // rows satisfy the condition.
            if (activity.supportFragmentManager.findFragmentById(R.id.content_frame) is SnippetListFragment && condition(rows(activity))) return
            Thread.sleep(20)
        }
    }

    private fun recycler(activity: SshNavigationDrawerActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    private fun layOut(recycler: RecyclerView) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
    }

    private fun rows(activity: SshNavigationDrawerActivity): List<String> {
        // Returns an empty list when the recycler is absent, for instance while the editor is
        // shown.
        val recycler = recycler(activity) ?: return emptyList()
        layOut(recycler)
        // Reads rows in screen order, taking the first of title_view, label_view, or the row
        // itself cast to TextView. This is how header rows such as "Packages" and "Snippets" show
        // up among the titles.
        return (0 until recycler.childCount).map { index ->
            val row = recycler.getChildAt(index)
            (row.findViewById<TextView>(R.id.title_view) ?: row.findViewById(R.id.label_view) ?: row as TextView).text.toString()
        }
    }

    @Test
    fun listShowsPackagesAndLooseSnippetsWithFilterSortAndSearch() {
        // has_team is written before the activity is built, so it is already set when the list
        // first loads.
        app.insensitiveKeyValueRepository.edit().putBoolean("has_team", true).apply()
        val deploy = addPackage("Deploy")
        addSnippet("deploy app", packageId = deploy)
        addSnippet("ls")
        addSnippet("git status")
        addSnippet("team uptime", shared = true)

        val activity = openSnippets()
        // The packaged snippet "deploy app" has no top-level row. The loose snippets follow in
        // title order: git status, ls, team uptime.
        assertEquals(listOf("Packages", "Deploy", "Snippets", "git status", "ls", "team uptime"), rows(activity))

        // Filter: the toolbar's filter text opens the All / Personal / Team popup.
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.menu.findItem(R.id.snippets_filter_type).actionView!!.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.team_only).performClick()
        // Team only keeps just the shared snippet, and the package and its header drop out.
        waitForRows(activity) { it == listOf("Snippets", "team uptime") }
        assertEquals(listOf("Snippets", "team uptime"), rows(activity))
        popup.contentView.findViewById<View>(R.id.all_items).performClick()
        // All items brings back all six rows.
        waitForRows(activity) { it.size == 6 }

        // Sort by date: the newest first.
        toolbar.menu.performIdentifierAction(R.id.sort_type, 0)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.sort_type_by_date).performClick()
        // Index 3 is the first snippet after the two headers and the package. Newest first
        // reverses the insertion order ls, git status, team uptime.
        waitForRows(activity) { it.getOrNull(3) == "team uptime" }
        assertEquals(listOf("Packages", "Deploy", "Snippets", "team uptime", "git status", "ls"), rows(activity))

        // Search also finds the snippets inside packages.
        val search = toolbar.menu.findItem(R.id.search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("dep", false)
        // The query "dep" matches the package Deploy and also "deploy app" from inside it, which
        // is listed under Snippets. ls, git status and team uptime drop out.
        assertEquals(listOf("Packages", "Deploy", "Snippets", "deploy app"), rows(activity))
    }

    @Test
    fun emptySectionShowsItsTitleAndHintWithoutQuickConnect() {
        // visible() attaches the window, so isShown and the hint's height reflect a real layout.
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.snippets, 0)
        waitFor("empty hint") { activity.findViewById<View>(R.id.empty_hint_text)?.isShown == true }
        saveScreen(activity, "snippets-empty")
        assertEquals("Snippets", activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
        assertTrue(activity.findViewById<View>(R.id.empty_hint_text).height > 0)
        // The quick-connect view exists in this activity, so the lookup finds it, but it is hidden
        // in this section.
        assertFalse(activity.findViewById<View>(R.id.quick_connect_layout).isShown)
    }

    @Test
    fun createEditDuplicateAndDeleteSnippet() {
        val activity = openSnippets()
        // The new-snippet button puts the CreateSnippet editor into the content frame in place of
        // the list.
        activity.findViewById<FloatingActionMenu>(R.id.floating_action_menu).findViewById<View>(R.id.fab_new_snippet).performClick()
        editor(activity).findViewById<EditText>(R.id.snippet_title_edit).setText("Disk usage")
        editor(activity).findViewById<EditText>(R.id.snippet_script_edit).setText("df -h")
        editor(activity).findViewById<View>(R.id.save).performClick()
        // The wait also needs the list fragment back in the frame, so it spans the editor closing
        // after save.
        waitForRows(activity) { it == listOf("Snippets", "Disk usage") }
        assertEquals(listOf("Snippets", "Disk usage"), rows(activity))

        select(activity, "Disk usage")
        action(activity, R.id.edit)
        // Edit opens the editor filled with the stored script.
        assertEquals("df -h", editor(activity).findViewById<EditText>(R.id.snippet_script_edit).text.toString())
        editor(activity).findViewById<EditText>(R.id.snippet_script_edit).setText("df -h /")
        editor(activity).findViewById<View>(R.id.save).performClick()
        waitForRows(activity)
        // single() shows that the edit updated the snippet instead of adding a second one.
        assertEquals("df -h /", app.snippetDBAdapter.itemListWhichNotDeleted.single().script)

        select(activity, "Disk usage")
        action(activity, R.id.duplicate)
        waitForRows(activity) { it.size == 3 }
        // The duplicate takes the original title with " copy" added.
        assertEquals(listOf("Snippets", "Disk usage", "Disk usage copy"), rows(activity))

        select(activity, "Disk usage")
        // Delete first asks for confirmation, and nothing is removed until confirmDialog clicks
        // the positive button.
        action(activity, R.id.delete)
        confirmDialog()
        waitForRows(activity) { it.size == 2 }
        assertEquals(listOf("Disk usage copy"), snippetTitles())
    }

    @Test
    fun createAndEditPackage() {
        val activity = openSnippets()
        activity.findViewById<FloatingActionMenu>(R.id.floating_action_menu).findViewById<View>(R.id.fab_new_package).performClick()
        assertTrue(savePackageEditor(activity, "Deploy").isFinishing)
        // No result is passed from the package editor back to the list, so the activity goes
        // through pause and resume before the rows are read.
        controller!!.pause().resume()
        waitForRows(activity) { it == listOf("Packages", "Deploy") }

        select(activity, "Deploy")
        action(activity, R.id.edit)
        // peek leaves the intent queued. savePackageEditor below takes that same intent and builds
        // a second editor from it, while this one only checks the prefilled name.
        val intent = shadowOf(activity).peekNextStartedActivityForResult().intent
        val editor = Robolectric.buildActivity(SnippetPackagesActivity::class.java, intent).setup().get()
        assertEquals("Deploy", editor.findViewById<EditText>(R.id.name_edit_text).text.toString())
        savePackageEditor(activity, "Deploy prod")
        // Still a single package, now renamed.
        assertEquals(listOf("Deploy prod"), app.snippetPackageDBAdapter.itemListWhichNotDeleted.map { it.label })
    }

    @Test
    fun packageNamesAreUniqueIgnoringCase() {
        addPackage("Deploy")
        val activity = openSnippets()
        activity.findViewById<FloatingActionMenu>(R.id.floating_action_menu).findViewById<View>(R.id.fab_new_package).performClick()
        // "deploy" differs from the existing "Deploy" only in case. The editor stays open, shows
        // the error, and adds no package.
        val editor = savePackageEditor(activity, "deploy")
        assertFalse(editor.isFinishing)
        assertEquals("A package of this name exists already.",
            editor.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.name_edit_layout).error.toString())
        assertEquals(1, app.snippetPackageDBAdapter.itemListWhichNotDeleted.size)
    }

    @Test
    fun dragSnippetsIntoAndOutOfPackageThenDeletePackageWithItsSnippets() {
        val deploy = addPackage("Deploy")
        addSnippet("deploy app", packageId = deploy)
        val uptime = addSnippet("uptime")
        val activity = openSnippets()

        select(activity, "uptime")
        // With uptime selected, dropping on the Deploy row moves it into the package. No loose
        // snippets remain, so the Snippets header goes away.
        drop(row(activity, "Deploy"))
        waitForRows(activity) { it == listOf("Packages", "Deploy") }
        assertEquals(deploy, app.snippetDBAdapter.getItemByLocalId(uptime).packageId)

        // Inside a package the rows have no headers.
        row(activity, "Deploy").performClick()
        waitForRows(activity) { it == listOf("deploy app", "uptime") }
        select(activity, "deploy app")
        val path = activity.findViewById<LinearLayout>(R.id.gird_path_layout_parent)
        // The path's first child leads back to the top level, as the click below shows. Dropping
        // on it moves "deploy app" out of the package.
        drop(path.getChildAt(0))
        waitForRows(activity) { it == listOf("uptime") }
        assertEquals(listOf("uptime"), rows(activity))

        path.getChildAt(0).performClick()
        // The two snippets have now swapped places: uptime is inside Deploy and "deploy app" is
        // loose.
        waitForRows(activity) { it == listOf("Packages", "Deploy", "Snippets", "deploy app") }
        select(activity, "Deploy")
        action(activity, R.id.delete)
        confirmDialog()
        // Deleting the package also removes uptime, which was inside it, and keeps the loose
        // "deploy app".
        waitForRows(activity) { it == listOf("Snippets", "deploy app") }
        assertEquals(listOf("deploy app"), snippetTitles())
        assertTrue(app.snippetPackageDBAdapter.itemListWhichNotDeleted.isEmpty())
    }

    @Test
    fun packageChooserCreatesOrPicksThePackageOfASnippet() {
        val backups = addPackage("Backups")
        val activity = openSnippets()
        activity.findViewById<FloatingActionMenu>(R.id.floating_action_menu).findViewById<View>(R.id.fab_new_snippet).performClick()
        editor(activity).findViewById<EditText>(R.id.snippet_script_edit).setText("rsync -a /srv /backup")
        editor(activity).findViewById<View>(R.id.snippet_package_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Typing a new name offers to create it; the list keeps the packages that match.
        val chooser = activity.findViewById<View>(R.id.package_search).rootView
        chooser.findViewById<EditText>(R.id.package_search).setText("Ops")
        val list = chooser.findViewById<RecyclerView>(R.id.recycler_view)
        layOut(list)
        // Nothing matches "Ops", so the only row offers that name.
        assertEquals("Ops", list.getChildAt(0).findViewById<TextView>(R.id.name_view).text.toString())
        assertEquals(1, list.childCount)
        chooser.findViewById<EditText>(R.id.package_search).setText("back")
        layOut(list)
        // For "back" there are two rows, and the second is the existing Backups, matched ignoring
        // case. Clicking it picks that package.
        assertEquals(2, list.childCount)
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Backups", editor(activity).findViewById<TextView>(R.id.snippet_package_button).text.toString())
        editor(activity).findViewById<View>(R.id.save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The saved snippet links to the id of Backups.
        assertEquals(backups, app.snippetDBAdapter.itemListWhichNotDeleted.single().packageId)
    }

    @Test
    fun sharedSnippetsStayUnlessTheTeamOwnerDeletesThem() {
        addSnippet("team uptime", shared = true)
        addSnippet("ls")
        val activity = openSnippets()
        select(activity, "team uptime")
        // During the action mode a plain click adds ls to the selection.
        row(activity, "ls").performClick()
        action(activity, R.id.delete)
        confirmDialog()

        // Only the unshared ls is removed. The shared snippet stays, and a dialog gives the
        // reason.
        assertEquals("Shared items can be deleted only by the team owner.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(listOf("team uptime"), snippetTitles())
    }

    @Test
    fun sharingLooseSnippetsHandsOnlyTheUnsharedOnesToTheSharingScreen() {
        addSnippet("team uptime", shared = true)
        val ls = addSnippet("ls")
        val activity = openSnippets()
        select(activity, "team uptime")
        row(activity, "ls").performClick()
        action(activity, R.id.share)

        // The sequence ends at the first null, so it drains every started activity. Exactly one of
        // them must have the action "snippetSharingFeature".
        val intent = generateSequence { shadowOf(activity).nextStartedActivity }.single { it.action == "snippetSharingFeature" }
        // Only the id of ls is passed. The shared snippet is left out even though it was selected.
        assertEquals(listOf(ls), intent.getLongArrayExtra("snippetIds")!!.toList())
    }
}
