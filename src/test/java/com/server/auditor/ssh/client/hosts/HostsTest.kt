/*
 * Drives the main screen's hosts section through its menu, list rows, selection bar and editor
 * fields, then checks both the screen and the stored records. Helpers lay out the RecyclerView by
 * hand and read each row's header text, so section headers such as Hosts and Groups appear in row
 * lists beside titles. Most steps end with idle, so fragment changes and list updates posted to
 * the main looper are applied before the next lookup. Moving hosts is awaited with waitFor. Tests
 * cover editing, validation, groups, sorting, search, grid mode, LAN discovery, sync, moving hosts
 * and host chains.
 */
package com.server.auditor.ssh.client.hosts

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.widget.ListView
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import app.renvatix.model.GroupSelectFragment
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.GridLayoutManager
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.fragments.hostngroups.EditHostFragment
import com.server.auditor.ssh.client.fragments.hostngroups.HostsFragment
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.chainhosts.HostSelectionFragment
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hosts section of the main screen, driven as a person would: menu, rows, editor fields. */
@RunWith(RobolectricTestRunner::class)
class HostsTest {

    private val app = App.getInstance()
    /**
     * Built visible when the test instance is created, so each test begins on the screen's first
     * fragment.
     */
    private val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()

    /**
     * Runs every task already queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The fragment now in the content frame, used to tell the list from the editor or the group
     * selector.
     */
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /**
     * A RecyclerView creates its child views during layout, so the list is measured and laid out
     * at 1080 by 4000 pixels on every call. The tall height leaves room for all rows these tests
     * make.
     */
    private fun recycler(): RecyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 4000)
    }

    /** The first text of each row, top to bottom. */
    private fun rows(): List<String> {
        val list = recycler()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.header_text).text.toString() }
    }

    /**
     * first throws NoSuchElementException when no laid-out row has that text.
     */
    private fun row(text: String): View {
        val list = recycler()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.header_text).text.toString() == text }
    }

    private fun menu(id: Int) {
        // clickMenuItem returns false when nothing handled the id, which fails the test here.
        assertTrue(shadowOf(activity).clickMenuItem(id))
        idle()
    }

    /** Clicks the item of the selection bar that shows the given title. */
    private fun selectionAction(title: Int) {
        // Searches depth-first from the window's decor view for a shown TextView with the given
        // text. isShown skips hidden views with the same label, and the !! below fails when none
        // is found.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == activity.getString(title) && view.isShown -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(activity.window.decorView)!!.performClick()
        idle()
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Port and username default to empty strings, leaving those fields blank.
     */
    private fun saveHost(title: String, address: String, port: String = "", username: String = "") {
        menu(R.id.new_host)
        assertTrue(shown() is EditHostFragment)
        type(R.id.title_edit_text, title)
        type(R.id.address_edit_text, address)
        type(R.id.port_edit_text, port)
        type(R.id.username_edit_text, username)
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
    }

    @Test
    fun mainScreenOpensOnEmptyHostsThenAHostIsAddedAndEdited() {
        assertTrue(shown() is HostsFragment)
        // The empty-state view shows while no hosts exist; after the save it is gone.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view_container).visibility)

        saveHost("web", "127.0.0.1", "2222", "root")

        assertTrue(shown() is HostsFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view_container).visibility)
        assertEquals(listOf("Hosts", "web"), rows())
        // The row's second line joins protocol, username, address and port.
        assertEquals("ssh, root@127.0.0.1:2222", row("web").findViewById<TextView>(R.id.status_text).text.toString())
        val record = app.hostDBAdapter.itemListWhichNotDeleted.single()
        assertEquals("127.0.0.1", record.address)
        assertEquals(2222, record.port)
        // A newly saved record is marked for sync.
        assertEquals(ApiAdapterAbstract.STATUS_TO_SYNC, record.status)

        // A long click starts selection mode, whose bar offers Edit.
        row("web").performLongClick()
        idle()
        selectionAction(R.string.edit)
        assertEquals("127.0.0.1", activity.findViewById<EditText>(R.id.address_edit_text).text.toString())
        type(R.id.title_edit_text, "web-1")
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals(listOf("Hosts", "web-1"), rows())
        // The same local id now holds the new title, so saving from the editor changed the record
        // in place.
        assertEquals("web-1", app.hostDBAdapter.getItemByLocalId(record.idInDatabase)!!.title)
    }

    @Test
    fun hostEditorRefusesAMissingAddressOrABadPort() {
        // With no address, saving keeps the editor open and sets an error on the address field.
        saveHost("no address", "")
        assertTrue(shown() is EditHostFragment)
        assertNotNull(activity.findViewById<EditText>(R.id.address_edit_text).error)

        type(R.id.address_edit_text, "example.org")
        // 70000 is above 65535, the highest TCP port, so it is refused too.
        type(R.id.port_edit_text, "70000")
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertTrue(shown() is EditHostFragment)
        assertNotNull(activity.findViewById<EditText>(R.id.port_edit_text).error)
        // Neither attempt stored a host.
        assertTrue(app.hostDBAdapter.itemListWhichNotDeleted.isEmpty())
    }

    private fun saveGroup(title: String) {
        menu(R.id.new_group)
        type(R.id.title_edit_text, title)
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
    }

    @Test
    fun groupsAreCreatedOpenedRenamedAndDeletedWithTheirHosts() {
        saveGroup("prod")
        assertEquals(listOf("Groups", "prod"), rows())
        // Clicking a group opens it; an empty group shows no rows, not even headers.
        row("prod").performClick()
        idle()
        assertTrue(rows().isEmpty())
        // The host and group saved while inside prod take it as their group or parent.
        saveHost("db", "10.0.0.7")
        saveGroup("eu")
        assertEquals(listOf("Groups", "eu", "Hosts", "db"), rows())
        val prod = app.groupDBAdapter.itemListWhichNotDeleted.single { it.title == "prod" }
        assertEquals(prod.idInDatabase, app.groupDBAdapter.itemListWhichNotDeleted.single { it.title == "eu" }.parentGroupId)
        assertEquals(prod.idInDatabase, app.hostDBAdapter.itemListWhichNotDeleted.single().groupId)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf("Groups", "prod"), rows())
        // prod holds one host and the subgroup eu, and its status counts only the host: 1 host.
        assertEquals("1 host", row("prod").findViewById<TextView>(R.id.status_text).text.toString())

        row("prod").performLongClick()
        idle()
        selectionAction(R.string.edit)
        type(R.id.title_edit_text, "production")
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals(listOf("Groups", "production"), rows())

        row("production").performLongClick()
        idle()
        selectionAction(R.string.delete)
        assertTrue(rows().isEmpty())
        // Deleting prod also takes its subgroup eu and its host out of the not-deleted lists.
        assertTrue(app.groupDBAdapter.itemListWhichNotDeleted.isEmpty())
        assertTrue(app.hostDBAdapter.itemListWhichNotDeleted.isEmpty())
        // Kept, marked deleted, for the next sync to send.
        assertEquals(1, app.hostDBAdapter.itemListToSync.size)
    }

    @Test
    fun hostsSortByNameOrDateAndSearchNarrowsTheList() {
        saveHost("beta", "b.example.org")
        // The short sleeps give each host a later creation time, so date order is well defined.
        Thread.sleep(5)
        saveHost("alpha", "a.example.org")
        Thread.sleep(5)
        saveHost("gamma", "g.example.org")
        // The default order is by title.
        assertEquals(listOf("Hosts", "alpha", "beta", "gamma"), rows())

        menu(R.id.sort_type)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        popup.contentView.findViewById<View>(R.id.sort_type_by_date).performClick()
        idle()
        // By date puts gamma, the newest, first, then alpha, then beta, the oldest.
        assertEquals(listOf("Hosts", "gamma", "alpha", "beta"), rows())
        // The choice is stored under the fragment's preference key.
        assertEquals("ByDate", app.insensitiveKeyValueRepository.getString(HostsFragment.SORT_PREFERENCE_KEY, null))

        val search = shadowOf(activity).optionsMenu.findItem(R.id.search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("example.org a", false)
        idle()
        // Every address contains both "example.org" and the letter a, so the first query keeps all
        // three hosts in date order; "alp" then narrows to alpha.
        assertEquals(listOf("Hosts", "gamma", "alpha", "beta"), rows())
        (search.actionView as SearchView).setQuery("alp", false)
        idle()
        assertEquals(listOf("Hosts", "alpha"), rows())
    }

    @Test
    fun gridShowsHostsInColumnsAndIsRemembered() {
        saveHost("web", "127.0.0.1")
        // Switching to grid swaps the list's layout manager.
        menu(R.id.grid_view)
        assertTrue(recycler().layoutManager is GridLayoutManager)
        assertEquals(listOf("Hosts", "web"), rows())
        // A second activity built from scratch also starts in grid mode, so the choice is stored
        // rather than held only by the first screen.
        val again = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        assertTrue(again.findViewById<RecyclerView>(R.id.recycler_view).layoutManager is GridLayoutManager)
    }

    @Test
    fun lanDiscoveryListsWhatNsdReportsOnEachServiceType() {
        menu(R.id.lan_discovery)
        // The shadow exposes the listeners registered for each service type; single asserts
        // exactly one per type.
        val nsd = shadowOf(activity.getSystemService(NsdManager::class.java))
        val ssh = nsd.getDiscoveryListeners("_ssh._tcp")!!.single()
        val telnet = nsd.getDiscoveryListeners("_telnet._tcp")!!.single()
        // Found services carry their type with a trailing dot, and the list shows each name with
        // its type without the dot.
        ssh.onServiceFound(NsdServiceInfo().apply { serviceName = "nas"; serviceType = "_ssh._tcp." })
        telnet.onServiceFound(NsdServiceInfo().apply { serviceName = "router"; serviceType = "_telnet._tcp." })
        idle()
        val list = activity.findViewById<ListView>(R.id.services_list)
        assertEquals(listOf("nas (_ssh._tcp)", "router (_telnet._tcp)"), (0 until list.count).map { list.getItemAtPosition(it) })

        // Losing nas leaves only router.
        ssh.onServiceLost(NsdServiceInfo().apply { serviceName = "nas"; serviceType = "_ssh._tcp." })
        idle()
        assertEquals(1, list.count)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Leaving the screen must stop discovery and remove its listeners.
        assertTrue(nsd.getDiscoveryListeners("_ssh._tcp").isNullOrEmpty())
    }

    @Test
    fun hostsSyncWithWhatTheEditorWrote() {
        // Port 0 lets the local backend pick a free port.
        val server = BackendServer.start(0)
        try {
            val storage = AppStorage.getInstance()
            // The sync base URL points at the local backend, and the phone device's username and
            // API key are stored as the app's own credentials.
            storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
            val account = server.account("user@example.org", "secret")
            storage.keyValueStorage.put(AppStorage.API_USERNAME, "user@example.org".toByteArray())
            storage.keyValueStorage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())
            // A second device of the same account reads the server's state separately from the
            // app.
            val laptop = ApiKey("user@example.org", server.addDevice(account, "laptop").apiKey)
            saveGroup("prod")
            row("prod").performClick()
            idle()
            saveHost("web", "127.0.0.1", "2222", "root")

            // join waits for the full sync to finish before the server is queried.
            runBlocking { app.syncServiceHelper.startFullSync().join() }

            val seen = runBlocking {
                // The empty bulk post sends nothing, and its response is read for the hosts and
                // groups sets the phone uploaded.
                RetrofitHelper.getAuthSyncRestInterface(laptop).postBulk(BulkModel().apply { sets = emptyMap(); deletedSets = emptyMap() })
            }.body()!!
            val host = seen.sets["hosts"]!!.single().content
            assertEquals("web", host["title"].asString)
            assertEquals("127.0.0.1", host["address"].asString)
            assertEquals(2222, host["port"].asInt)
            assertEquals("root", host["username"].asString)
            // The host's groupId on the server must equal the server id of the uploaded group.
            assertEquals(seen.sets["groups"]!!.single().id, host["groupId"].asLong)
        } finally {
            server.stop()
        }
    }

    /**
     * Polls for up to 5 s, sleeping 10 ms and idling the main looper between checks, then asserts
     * once more so a timeout fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    @Test
    fun selectedHostsMoveToAGroupPickedInTheGroupSelector() {
        saveGroup("prod")
        saveHost("a", "a.example.org")
        saveHost("b", "b.example.org")
        saveHost("c", "c.example.org")
        // The long click selects a and starts selection mode; the plain click on b then adds it,
        // leaving c unselected.
        row("a").performLongClick()
        idle()
        row("b").performClick()
        idle()
        selectionAction(R.string.move_to)
        assertTrue(shown() is GroupSelectFragment)
        // The selector lists groups only, under their header.
        assertEquals(listOf("Groups", "prod"), rows())
        row("prod").performClick()
        idle()
        // The add item of the selector's menu confirms the chosen group.
        menu(androidx.appcompat.R.id.add)

        // Polls until exactly two hosts carry a group id.
        waitFor { app.hostDBAdapter.itemListWhichNotDeleted.count { it.groupId != null } == 2 }
        assertTrue(shown() is HostsFragment)
        // At the root only c remains as a host row, and prod now shows 2 hosts.
        waitFor { rows() == listOf("Groups", "prod", "Hosts", "c") }
        assertEquals("2 hosts", row("prod").findViewById<TextView>(R.id.status_text).text.toString())
    }

    @Test
    fun sharedHostsGoToAnUnsharedGroupOnlyAfterTheWarningAndStopBeingShared() {
        saveGroup("prod")
        saveHost("a", "a.example.org")
        val host = app.hostDBAdapter.itemListWhichNotDeleted.single()
        // The shared flag is set directly in the database, so load is called to refresh the list.
        app.hostDBAdapter.update(host.apply { isShared = true })
        activity.supportFragmentManager.fragments.filterIsInstance<HostsFragment>().single().load()
        idle()

        row("a").performLongClick()
        idle()
        selectionAction(R.string.move_to)
        row("prod").performClick()
        idle()
        menu(androidx.appcompat.R.id.add)
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        // Declining the warning leaves the selector open and the host still without a group.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(shown() is GroupSelectFragment)
        assertEquals(null, app.hostDBAdapter.getItemByLocalId(host.idInDatabase)!!.groupId)

        // Confirming the warning this time must move the host and also clear its shared flag.
        menu(androidx.appcompat.R.id.add)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { app.hostDBAdapter.getItemByLocalId(host.idInDatabase)!!.groupId != null }
        waitFor { !app.hostDBAdapter.getItemByLocalId(host.idInDatabase)!!.isShared }
    }

    @Test
    fun aHostChainIsEditedWithTheHostPickerAndSavedWithTheHost() {
        saveHost("bastion", "10.0.0.1")
        saveHost("jump", "10.0.0.2")
        saveHost("db", "10.0.0.3")
        row("db").performLongClick()
        idle()
        selectionAction(R.string.edit)
        // The chain editor is started for a result. Robolectric records the intent without
        // launching it, so the test builds that activity from the recorded intent.
        activity.findViewById<View>(R.id.chain_hosts_button).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val chainActivity = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, request.intent).setup().get()
        idle()
        // The editor shows the host being edited as the chain's final hop.
        assertEquals("db", chainActivity.findViewById<TextView>(R.id.final_host_name_view).text.toString())

        // Each pick opens the host picker and clicks the row with that title. The picker must not
        // offer db, the host whose chain is being edited.
        fun pick(title: String) {
            chainActivity.findViewById<View>(R.id.add_host_view).performClick()
            idle()
            // The picker is the navigation host's primary navigation fragment; if it is something
            // else, the assertion message prints it.
            val shownFragment = chainActivity.supportFragmentManager.findFragmentById(R.id.navigation_container)!!
                .childFragmentManager.primaryNavigationFragment!!
            assertTrue(shownFragment.toString(), shownFragment is HostSelectionFragment)
            val list = shownFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.header_text).text.toString() }
            assertTrue(texts.toString(), "db" !in texts && title in texts)
            list.getChildAt(texts.indexOf(title)).performClick()
            idle()
        }
        pick("jump")
        pick("bastion")
        val chainList = chainActivity.findViewById<RecyclerView>(R.id.recycler_view)
        // The chain holds two hops after picking jump and bastion.
        assertEquals(2, chainList.adapter!!.itemCount)
        chainActivity.findViewById<View>(R.id.save_button).performClick()
        idle()
        // Saving finishes the chain activity, and its result code and intent are then handed to
        // the editor by hand.
        assertTrue(chainActivity.isFinishing)
        shadowOf(activity).receiveResult(request.intent, shadowOf(chainActivity).resultCode, shadowOf(chainActivity).resultIntent)
        idle()
        // The button label shows the returned chain before the host is saved.
        assertEquals("Host chain: 2 hosts", activity.findViewById<TextView>(R.id.chain_hosts_button).text.toString())
        activity.findViewById<View>(R.id.save_button).performClick()
        idle()

        val hosts = app.hostDBAdapter.itemListWhichNotDeleted.associateBy { it.title }
        val hops = app.chainHostsDBAdapter.itemListWhichNotDeleted
        // Hops are stored in pick order, jump then bastion, and each is linked to db.
        assertEquals(listOf(hosts["jump"]!!.idInDatabase, hosts["bastion"]!!.idInDatabase), hops.map { it.chainedHostId })
        assertTrue(hops.all { it.hostId == hosts["db"]!!.idInDatabase })
    }
}
