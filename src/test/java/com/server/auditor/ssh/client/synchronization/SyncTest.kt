/*
 * Tests the app's sync against a BackendServer, with one account that has two devices. The app
 * signs in as "phone". The test keeps the "laptop" ApiKey and posts bulk and history data through
 * RetrofitHelper to play the second device. Tests insert records through the app's DB adapters,
 * then run a sync through app.syncServiceHelper and join it. They then check the local rows, what
 * the other device reads, or the account data held by the server. Some tests drive Robolectric
 * activities and use waitUntil for work that finishes asynchronously.
 */
package com.server.auditor.ssh.client.synchronization

import backend.BackendServer
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.models.UsedHost
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import app.sync.service.SyncDeviceActivator
import com.google.android.material.navigation.NavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.settings.SyncSettingsActivity
import storage.SyncAnswer
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import android.view.View
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import org.robolectric.shadows.ShadowPopupMenu
import java.text.DateFormat
import kotlin.math.abs

/** Sync of the app against the stand-in backend, with a second device played by the test. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private lateinit var server: BackendServer
    /**
     * Kept so tests can read account.data, devices and userId on the server side directly.
     */
    private lateinit var account: BackendServer.Account
    /**
     * The second device's credentials, used only by the test's own requests.
     */
    private lateinit var otherDevice: ApiKey
    /**
     * Captured when the test class is constructed; every adapter and the sync helper are reached
     * through it.
     */
    private val app = App.getInstance()

    @Before
    fun setUp() {
        server = BackendServer.start(0)
        // Only the sync base URL is redirected here.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        account = server.account("user@example.org", "secret")
        // The app signs in with the key of a device the server knows, so its sync requests are
        // authorised.
        signIn("user@example.org", server.addDevice(account, "phone").apiKey)
        otherDevice = ApiKey("user@example.org", server.addDevice(account, "laptop").apiKey)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Writes the raw bytes under AppStorage's API_USERNAME and API_KEY entries. Passing a key the
     * server never issued makes the next sync fail authorisation.
     */
    private fun signIn(username: String, key: String) {
        val storage = AppStorage.getInstance().keyValueStorage
        storage.put(AppStorage.API_USERNAME, username.toByteArray())
        storage.put(AppStorage.API_KEY, key.toByteArray())
    }

    /**
     * Polls every 20 ms for up to 5 s of wall-clock time without running the main looper. The
     * final assertTrue turns a timeout into a test failure.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /**
     * runBlocking with join returns only once the whole sync job has finished, so the assertions
     * that follow see its results.
     */
    private fun sync() = runBlocking { app.syncServiceHelper.startFullSync().join() }

    /**
     * Sends the bulk with the other device's key. body()!! fails the test on an error response,
     * and the answer carries the server's sets and its now.
     */
    private fun otherDeviceBulk(bulk: BulkModel) =
        runBlocking { RetrofitHelper.getAuthSyncRestInterface(otherDevice).postBulk(bulk) }.body()!!

    @Test
    fun fullSyncSendsLocalRecordsAndBringsBackTheOtherDevicesChanges() {
        val group = GroupDBModel("prod", null, null, null)
        // Each record is given status 2 before the sync. The group is added first so the host can
        // refer to its local idInDatabase.
        app.groupDBAdapter.add(group.apply { status = 2 })
        val host = HostDBModel().apply { groupId = group.idInDatabase; status = 2 }
        app.hostDBAdapter.add(host)
        app.snippetDBAdapter.add(SnippetDBModel("uptime", "uptime").apply { status = 2 })
        app.sshKeyDBAdapter.add(SshKeyDBModel("work", "", "private", "ssh-ed25519 AAAA").apply { status = 2 })

        sync()

        val syncedGroup = app.groupDBAdapter.getItemByLocalId(group.idInDatabase)!!
        assertNotNull(syncedGroup.idOnServer)
        // After the sync, the server ids are filled in and the host's status reads 0.
        assertEquals(0, app.hostDBAdapter.getItemByLocalId(host.idInDatabase)!!.status)
        // A bulk with no lastSynced and empty sets makes the server return everything the account
        // holds.
        val seen = otherDeviceBulk(BulkModel().apply { sets = emptyMap(); deletedSets = emptyMap() })
        // The host's groupId on the server is the group's server id, not its local id, so the sync
        // must translate the reference.
        assertEquals(syncedGroup.idOnServer, seen.sets["hosts"]!!.single().content["groupId"].asLong)
        assertEquals("work", seen.sets["ssh_keys"]!!.single().content["label"].asString)

        val hostId = app.hostDBAdapter.getItemByLocalId(host.idInDatabase)!!.idOnServer!!
        otherDeviceBulk(BulkModel().apply {
            // Sending seen.now as lastSynced asks only for changes made after the first read. The
            // snippet is new, and the host is deleted by its server id.
            lastSynced = seen.now
            sets = mapOf("snippets" to listOf(BulkModel.BulkItem().apply {
                content = JsonObject().apply { addProperty("title", "df"); addProperty("script", "df -h") }
            }))
            deletedSets = mapOf("hosts" to listOf(hostId))
        })

        sync()

        assertTrue(app.snippetDBAdapter.itemListWhichNotDeleted.any { it.script == "df -h" })
        // The deletion from the other device removes the local row entirely, so the lookup by
        // local id returns null.
        assertNull(app.hostDBAdapter.getItemByLocalId(host.idInDatabase))

        // The account screen's menu shows when the last sync was, to the minute.
        val accountScreen = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), FragmentNavigationContainerActivity::class.java).setAction("accountFlow")).setup().get()
        // Running the queued main-thread work lets the screen finish laying out before its button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        accountScreen.findViewById<View>(R.id.action_bar_custom_right_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val lastSync = ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.account_menu_last_sync).title.toString()
        // The title is parsed with a MEDIUM date and SHORT time format, so it has only minute
        // precision. The check therefore allows 120000 ms, and the assert message is the title
        // itself.
        val shown = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).parse(lastSync.removePrefix("Last sync: "))!!
        assertTrue(lastSync, abs(shown.time - System.currentTimeMillis()) < 120_000)
    }

    @Test
    fun syncKeepsTheHostsDeviceOnlyLinkToItsSshConfig() {
        // The config is only added locally and is never marked for sending, yet the host points at
        // it by its local id.
        val config = SshRemoteConfigDBModel().also { app.sshConfigDBAdapter.add(it) }
        val host = HostDBModel().apply { sshConfigId = config.idInDatabase; status = 2 }
        app.hostDBAdapter.add(host)

        sync()

        // After the sync rewrites the host from the server's data, the local sshConfigId must
        // still be the same.
        assertEquals(config.idInDatabase, app.hostDBAdapter.getItemByLocalId(host.idInDatabase)?.sshConfigId)
    }

    @Test
    fun profileAndBulkSyncKeepsTheUserIdThenSyncs() {
        app.snippetDBAdapter.add(SnippetDBModel("w", "w").apply { status = 2 })

        // The profile read and the bulk sync run as one job. The stored userId must come from the
        // server's account, and the snippet must get a server id.
        runBlocking { app.syncServiceHelper.startProfileAndBulkSync().join() }

        assertEquals(account.userId, AppStorage.getInstance().userId)
        assertNotNull(app.snippetDBAdapter.itemListWhichNotDeleted.single().idOnServer)
    }

    @Test
    fun rejectedDeviceKeyIsRecordedAsAuthError() {
        // Replaces the device key with one the server never issued.
        signIn("user@example.org", "revoked")
        sync()
        // The sync records the refusal in insensitiveKeyValueRepository under auth_error; false is
        // the value when the key is absent.
        assertTrue(AppStorage.getInstance().insensitiveKeyValueRepository.getBoolean("auth_error", false))
    }

    @Test
    fun throttledSyncWaitsRetryAfterThenSucceeds() {
        // Twenty direct runFullSync calls through the coordinator exhaust the server's allowance,
        // so the twenty-first must answer Throttled.
        repeat(20) { ServiceLocator.INSTANCE.syncCoordinator.runFullSync() }
        assertTrue(ServiceLocator.INSTANCE.syncCoordinator.runFullSync() is SyncAnswer.Throttled)
        app.snippetDBAdapter.add(SnippetDBModel("w", "w").apply { status = 2 })

        // Run right after throttling, this sync must still end with the snippet holding a server
        // id.
        sync()

        assertNotNull(app.snippetDBAdapter.itemListWhichNotDeleted.single().idOnServer)
    }

    @Test
    fun syncKeysToggleFromTheMainScreenReachesTheBackendAndResendsConfigs() {
        val config = SshRemoteConfigDBModel().also { app.sshConfigDBAdapter.add(it) }
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Opens sync settings the way the drawer item does. The started intent is then used to
        // build SyncSettingsActivity, since Robolectric does not launch it by itself.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.sync_settings, 0)
        val intent = shadowOf(main).nextStartedActivity
        val settings = Robolectric.buildActivity(SyncSettingsActivity::class.java, intent).setup().get()
        assertEquals("user@example.org", settings.findViewById<TextView>(R.id.username).text.toString())

        // Unchecking the switch must send the setting without any further call from the test.
        settings.findViewById<SwitchMaterial>(R.id.use_sync_keys).isChecked = false

        // Waits on the server's copy of the settings, not on local state.
        waitUntil { (account.data["settings"] as? JsonObject)?.get("use_sync_keys_and_passwords")?.asBoolean == false }
        // Turning the setting off also puts the local config back to status 2.
        assertEquals(2, app.sshConfigDBAdapter.getItemByLocalId(config.idInDatabase)!!.status)
    }

    @Test
    fun hostsListShowsTheHostTheStartUpSyncStored() {
        // The host exists only on the server before the app starts, so only the start-up sync can
        // bring it in.
        otherDeviceBulk(BulkModel().apply {
            sets = mapOf("hosts" to listOf(BulkModel.BulkItem().apply { content = JsonObject().apply { addProperty("address", "db.example.org") } }))
            deletedSets = emptyMap()
        })
        // The splash screen is created, started and resumed; no activity is built from it
        // directly.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).create().start().resume().get()
        // Drains every intent the splash started and uses the last one; last() throws if it
        // started none.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, generateSequence { shadowOf(splash).nextStartedActivity }.last()).setup().get()
        // Each poll runs the main looper so list updates can reach the view. A hidden empty view
        // means the host list shows a row.
        waitUntil { shadowOf(Looper.getMainLooper()).idle(); main.findViewById<View>(R.id.empty_view_container).visibility == View.GONE }
    }

    @Test
    fun deviceActivationMarksTheDeviceAndRunsTheFirstSync() {
        // The account's first device is switched off on the server before activation.
        val device = account.devices.first()
        device.active = false
        app.snippetDBAdapter.add(SnippetDBModel("uptime", "uptime").apply { status = 2 })

        // The activator runs with the app's own sync helper.
        SyncDeviceActivator(app.syncServiceHelper).activateSyncDevice(false)

        // Both the server-side flag and the snippet's server id must appear before the timeout.
        waitUntil { device.active && app.snippetDBAdapter.itemListWhichNotDeleted.single().idOnServer != null }
    }

    @Test
    fun historySyncSendsLocalConnectionsBringsOthersAndClearsEverywhere() {
        val history = app.historyDbAdapter
        // A local history entry with status 2, while the other device posts a different host
        // straight to the server.
        history.add(UsedHost("2026-12-16T10:00:00Z", "127.0.0.1", 22, "root", "ssh").apply { status = 2 })
        runBlocking {
            RetrofitHelper.getAuthSyncRestInterface(otherDevice)
                .postHistory(listOf(UsedHost("2026-12-16T11:00:00Z", "10.0.0.5", 2222, "admin", "ssh")))
        }

        runBlocking { app.syncServiceHelper.startHistorySync(null, null).join() }

        // After one history sync, both hosts are present locally, and each has a server id and
        // status 0.
        assertEquals(setOf("127.0.0.1", "10.0.0.5"), history.itemListWhichNotDeleted.map { it.hostname }.toSet())
        assertTrue(history.itemListWhichNotDeleted.all { it.idOnServer != null && it.status == 0 })

        // Clearing the history must empty both the local table and the server.
        runBlocking { app.syncServiceHelper.deleteAllHistory().join() }

        assertTrue(history.itemListWhichNotDeleted.isEmpty())
        // Reads the first page of 50 as the other device, and checks total rather than the page so
        // that any remaining entry fails the test.
        val remote = runBlocking { RetrofitHelper.getAuthSyncRestInterface(otherDevice).getHistory(0, 50) }.body()!!
        assertEquals(0, remote.total)
    }
}
