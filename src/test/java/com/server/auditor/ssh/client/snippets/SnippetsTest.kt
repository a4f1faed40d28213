package com.server.auditor.ssh.client.snippets

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.snippets.ui.SnippetListFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** The snippets section of the main screen, from the drawer. */
@RunWith(RobolectricTestRunner::class)
class SnippetsTest {

    private val app get() = App.getInstance()

    private fun addPackage(label: String, shared: Boolean = false): Long =
        app.snippetPackageApiAdapter.postItem(SnippetPackageDBModel(label).apply { isShared = shared })

    private fun addSnippet(title: String, script: String = title, packageId: Long? = null, shared: Boolean = false): Long =
        app.snippetApiAdapter.postItem(SnippetDBModel(title, script).apply { this.packageId = packageId; isShared = shared })

    private fun openSnippets(): SshNavigationDrawerActivity {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.snippets, 0)
        waitForRows(activity)
        return activity
    }

    private fun fragment(activity: SshNavigationDrawerActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.content_frame) as SnippetListFragment

    /** Loads run on a worker thread: idle the main looper until the list has been built. */
    private fun waitForRows(activity: SshNavigationDrawerActivity, condition: (List<String>) -> Boolean = { it.isNotEmpty() }) {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.supportFragmentManager.findFragmentById(R.id.content_frame) is SnippetListFragment && condition(rows(activity))) return
            Thread.sleep(20)
        }
    }

    private fun recycler(activity: SshNavigationDrawerActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    private fun rows(activity: SshNavigationDrawerActivity): List<String> {
        val recycler = recycler(activity) ?: return emptyList()
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).map { index ->
            val row = recycler.getChildAt(index)
            (row.findViewById<TextView>(R.id.title_view) ?: row.findViewById(R.id.label_view) ?: row as TextView).text.toString()
        }
    }

    @Test
    fun listShowsPackagesAndLooseSnippetsWithFilterSortAndSearch() {
        app.insensitiveKeyValueRepository.edit().putBoolean("has_team", true).apply()
        val deploy = addPackage("Deploy")
        addSnippet("deploy app", packageId = deploy)
        addSnippet("ls")
        addSnippet("git status")
        addSnippet("team uptime", shared = true)

        val activity = openSnippets()
        assertEquals(listOf("Packages", "Deploy", "Snippets", "git status", "ls", "team uptime"), rows(activity))

        // Filter: the toolbar's filter text opens the All / Personal / Team popup.
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.menu.findItem(R.id.snippets_filter_type).actionView!!.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.team_only).performClick()
        waitForRows(activity) { it == listOf("Snippets", "team uptime") }
        assertEquals(listOf("Snippets", "team uptime"), rows(activity))
        popup.contentView.findViewById<View>(R.id.all_items).performClick()
        waitForRows(activity) { it.size == 6 }

        // Sort by date: the newest first.
        toolbar.menu.performIdentifierAction(R.id.sort_type, 0)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.sort_type_by_date).performClick()
        waitForRows(activity) { it.getOrNull(3) == "team uptime" }
        assertEquals(listOf("Packages", "Deploy", "Snippets", "team uptime", "git status", "ls"), rows(activity))

        // Search also finds the snippets inside packages.
        val search = toolbar.menu.findItem(R.id.search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("dep", false)
        assertEquals(listOf("Packages", "Deploy", "Snippets", "deploy app"), rows(activity))
    }
}
