/*
 * Runs the owner's sharing flows end to end against a local backend server. Before each test it
 * starts the server, creates a second "laptop" device key used only to read back what the server
 * stores, signs the owner in on this device and starts a team. Each test acts through the app's
 * screens or its silent-share interactor, then checks local shared flags. It also sends the laptop
 * an empty bulk request, whose response lists what the server holds in each set.
 */
package com.server.auditor.ssh.client.sharing

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import app.renvatix.model.SharingHelper
import crypto.CryptoUtils
import kotlinx.coroutines.Dispatchers
import repositories.GroupDBRepository
import repositories.SyncServiceWatchRepository
import sharing.ShareMultipleGroupsSilentlyInteractor
import kotlinx.coroutines.runBlocking
import app.selection.SelectionHelper
import app.snippets.ui.SnippetListFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A team owner shares with the team: a group of the hosts section, then snippets of the snippets section. */
@RunWith(RobolectricTestRunner::class)
class TeamSharingTest {
    private val app get() = App.getInstance()
    private lateinit var server: BackendServer
    private lateinit var laptop: ApiKey

    @Before
    fun signInAndStartATeam() {
        server = BackendServer.start(0)
        // This key belongs to another device of the owner account, so bulk responses read with it
        // show the server's state rather than this device's.
        laptop = ApiKey("owner@example.org", server.addDevice(server.account("owner@example.org", "secret"), "laptop").apiKey)
        TeamOwner.signIn(server)
        // The team is created after signIn has stored the API credentials it uses.
        TeamOwner.startTeam()
    }

    /**
     * Stops the server started for this test.
     */
    @After
    fun stop() = server.stop()

    /**
     * One group "prod" holds one host, web, and web carries one tag; sharing the group from its
     * menu must share all three, and unsharing must clear all three.
     */
    @Test
    fun aGroupIsSharedWithItsHostsAndTagsFromItsMenuThenUnshared() {
        val group = GroupDBModel("prod", null, null, null)
        // The id postItem returns is written back onto the model so later rows can refer to it.
        group.idInDatabase = app.groupApiAdapter.postItem(group)
        val web = HostDBModel().apply { title = "web"; address = "10.0.0.1"; groupId = group.idInDatabase }
        web.idInDatabase = app.hostDBWriter.postItem(web)
        val tag = TagDBModel().apply { idInDatabase = app.tagDBAdapter.add(this) }
        app.tagHostDBAdapter.add(TagHostDBModel(tag.idInDatabase, web.idInDatabase))
        // synced first, so that the screen's models carry the server ids when the share writes them back
        runBlocking { app.syncServiceHelper.startFullSync().join() }

        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        val hosts = HostsSection(activity)
        fun idle() = hosts.idle()
        // Long-presses the group, picks share and confirms with the dialog's positive button.
        hosts.share("prod").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(app.groupDBAdapter.getItemByLocalId(group.idInDatabase)!!.isShared)
        assertTrue(app.hostDBAdapter.getItemByLocalId(web.idInDatabase)!!.isShared)
        assertTrue(app.tagDBAdapter.getItemByLocalId(tag.idInDatabase)!!.isShared)
        // single() also requires that exactly one tag link exists.
        assertTrue(app.tagHostDBAdapter.itemListWhichNotDeleted.single().isShared)
        // A second sync pushes the new flags. The bulk request then sends no sets or deletions and
        // only reads the server's copy back.
        runBlocking { app.syncServiceHelper.startFullSync().join() }
        val seen = runBlocking {
            RetrofitHelper.getAuthSyncRestInterface(laptop).postBulk(BulkModel().apply { sets = emptyMap(); deletedSets = emptyMap() })
        }.body()!!
        // single() fails if the server holds more than one group or host.
        assertTrue(seen.sets["groups"]!!.single().content["shared"].asBoolean)
        assertTrue(seen.sets["hosts"]!!.single().content["shared"].asBoolean)

        hosts.row("prod").performLongClick()
        idle()
        // No dialog is involved here: the flags are read right after the action, which idles the
        // main looper.
        hosts.action(R.string.unshare_group)
        assertFalse(app.groupDBAdapter.getItemByLocalId(group.idInDatabase)!!.isShared)
        assertFalse(app.hostDBAdapter.getItemByLocalId(web.idInDatabase)!!.isShared)
        assertFalse(app.tagDBAdapter.getItemByLocalId(tag.idInDatabase)!!.isShared)
    }

    /**
     * Team creation must leave an OpenSSH-style ed25519 public key and the team access and sharing
     * flags. The silent interactor then shares only the ids passed to it.
     */
    @Test
    fun aNewTeamGetsItsKeyPairAndGroupsNamedAtItsCreationAreSharedSilently() {
        val storage = TermiusStorage.getInstance()
        // The storage entry is looked up under the hex form of the name; an absent entry yields an
        // empty string, which fails the prefix check.
        val publicKey = String(storage.keyValueStorage.get(CryptoUtils.toHex("team_public_key"), ByteArray(0))!!)
        assertTrue(publicKey, publicKey.startsWith("ssh-ed25519 "))
        assertTrue(storage.hasTeamAccess() && storage.isSharingEnabled)

        val chosen = GroupDBModel("ops", null, null, null).apply { app.groupApiAdapter.postItem(this) }
        val other = GroupDBModel("home", null, null, null).apply { app.groupApiAdapter.postItem(this) }
        // Collects callback calls in order; expecting exactly ["done"] also requires that
        // onSyncNeeded is never called.
        val outcomes = mutableListOf<String>()
        runBlocking {
            ShareMultipleGroupsSilentlyInteractor(
                SharingHelper(), GroupDBRepository(app.groupDBAdapter), SyncServiceWatchRepository(app.syncServiceHelper), Dispatchers.IO,
                object : ShareMultipleGroupsSilentlyInteractor.ShareCallback {
                    override fun onDone() { outcomes += "done" }
                    override fun onSyncNeeded() { outcomes += "sync needed" }
                }
            ).shareGroups(longArrayOf(chosen.idInDatabase))
        }
        assertEquals(listOf("done"), outcomes)
        assertTrue(app.groupDBAdapter.getItemByLocalId(chosen.idInDatabase)!!.isShared)
        assertFalse(app.groupDBAdapter.getItemByLocalId(other.idInDatabase)!!.isShared)
        val seen = runBlocking {
            RetrofitHelper.getAuthSyncRestInterface(laptop).postBulk(BulkModel().apply { sets = emptyMap(); deletedSets = emptyMap() })
        }.body()!!
        // Relies on the server listing groups in the order they were posted: chosen first, other
        // second.
        assertEquals(listOf(true, false), seen.sets["groups"]!!.map { it.content["shared"].asBoolean })
    }

    /**
     * Selects a snippet in the snippets section, shares it through the sharing screen and checks
     * both its local flag and the server's copy.
     */
    @Test
    fun snippetsChosenInTheSnippetsSectionAreSharedThroughTheSharingScreens() {
        val snippetId = app.snippetApiAdapter.postItem(SnippetDBModel("deploy", "make deploy"))
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Opens the snippets section as a tap on the drawer item would.
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.snippets, 0)
        // Polls for up to three seconds of wall time until the fragment is shown and its list has
        // items. Sleeping between idles lets work on other threads post results to the main
        // looper.
        val deadline = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < deadline &&
            (activity.supportFragmentManager.findFragmentById(R.id.content_frame) !is SnippetListFragment ||
                    activity.findViewById<RecyclerView>(R.id.recycler_view).adapter.let { it == null || it.itemCount == 0 })) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Same forced layout as HostsSection.row, so rows exist to be pressed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }.last().performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as SnippetListFragment
        // Reads the fragment's private selectionHelper by reflection to reach the action-mode
        // menu; renaming that field breaks this test.
        val selection = SnippetListFragment::class.java.getDeclaredField("selectionHelper").apply { isAccessible = true }
        (selection.get(fragment) as SelectionHelper).actionMode.menu.performIdentifierAction(R.id.share, 0)
        shadowOf(Looper.getMainLooper()).idle()

        // Builds the sharing screen from the intent the fragment started, since Robolectric does
        // not launch it on its own.
        val sharing = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Waits up to five seconds for the screen to list the chosen items.
        val listed = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (sharing.findViewById<TextView>(R.id.share_items_list).text.isEmpty() && System.currentTimeMillis() < listed)
        assertEquals("deploy", sharing.findViewById<TextView>(R.id.share_items_list).text.toString())
        sharing.findViewById<View>(R.id.share_button).performClick()
        // After the share click, waits up to five seconds for the screen to finish. idleFor
        // advances the looper clock by 200 ms per round, so delayed posts also run.
        val end = System.currentTimeMillis() + 5000
        while (!sharing.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(sharing.isFinishing)
        assertTrue(app.snippetDBAdapter.getItemByLocalId(snippetId)!!.isShared)
        val seen = runBlocking {
            RetrofitHelper.getAuthSyncRestInterface(laptop).postBulk(BulkModel().apply { sets = emptyMap(); deletedSets = emptyMap() })
        }.body()!!
        assertTrue(seen.sets["snippets"]!!.single().content["shared"].asBoolean)
    }
}
