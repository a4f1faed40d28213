/*
 * Starts a BackendServer, signs an owner in and starts a team, then saves a group prod with one
 * host web through the app's writers before each test. The tests reach CredentialsSharingActivity
 * as a user would, either from the group's share dialog or from the drawer. The activity is built
 * from the Intent the main screen started, because Robolectric records that Intent instead of
 * launching it. The flows are followed by polling titles and texts with waitUntil. Each test ends
 * by reloading the local group and host records to check their shared flag and the sharing mode
 * string each path stores.
 */
package com.server.auditor.ssh.client.sharing

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A team owner shares a group choosing what becomes of its credentials: shared, by multi-key, or kept. */
@RunWith(RobolectricTestRunner::class)
class CredentialsSharingTest {
    /**
     * The getter looks up the App instance on every use instead of holding it in a field.
     */
    private val app get() = App.getInstance()
    private lateinit var server: BackendServer
    private lateinit var group: GroupDBModel
    private lateinit var host: HostDBModel

    @Before
    fun startATeamWithAGroup() {
        server = BackendServer.start(0)
        TeamOwner.signIn(server)
        TeamOwner.startTeam()
        // postItem returns the local id, and the host below needs that id for its groupId, so the
        // group has to be saved first.
        group = GroupDBModel("prod", null, null, null).apply { idInDatabase = app.groupApiAdapter.postItem(this) }
        host = HostDBModel().apply { title = "web"; address = "10.0.0.1"; groupId = group.idInDatabase }
        // The local id is kept so that shareAndAwait can reload the host record after sharing.
        host.idInDatabase = app.hostDBWriter.postItem(host)
    }

    @After
    fun stop() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(condition: () -> Boolean) {
        // Waits up to 60 seconds of real time. Each round advances the main looper by 50 ms and
        // sleeps 20 ms. The final assertTrue checks the condition once more, so a timeout fails
        // the test as an assertion.
        val end = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Main screen -> the group's "Share with team" -> Credentials… -> [mode]: the screen it opens. */
    private fun open(mode: Int): CredentialsSharingActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        // share("prod") returns the share dialog, and its neutral button opens the list of
        // credential modes.
        HostsSection(main).share("prod").getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds the row whose text equals the mode's string, and first throws if no row matches.
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it) == main.getString(mode) }
        list.performItemClick(list, row, row.toLong())
        idle()
        // The activity's Intent is only recorded, not launched, so it is taken here and built into
        // the screen below.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(CredentialsSharingActivity::class.java, intent).setup().visible().get()
    }

    private fun click(activity: CredentialsSharingActivity, id: Int) {
        // The null-safe call covers the view not being inflated yet, so the click runs only once
        // the view exists and is shown.
        waitUntil { activity.findViewById<View>(id)?.isShown == true }
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Share on the info screen: the sharing screen says so and closes once the group is shared. */
    private fun shareAndAwait(activity: CredentialsSharingActivity, title: Int, mode: String) {
        // The toolbar title identifies the info screen of the chosen mode, and share is pressed
        // only after that screen is up.
        waitUntil { activity.supportActionBar?.title.toString() == activity.getString(title) }
        click(activity, R.id.share_button)
        // The count in the text is 1 because prod holds the single host web.
        waitUntil { activity.findViewById<TextView>(R.id.success_title)?.text?.toString() == "prod is shared with your team (1 hosts)" }
        waitUntil { activity.isFinishing }
        // The group is reloaded by its local id after the screen finishes, so the checks read the
        // stored state.
        val shared = app.groupDBAdapter.getItemByLocalId(group.idInDatabase)!!
        assertTrue(shared.isShared && app.hostDBAdapter.getItemByLocalId(host.idInDatabase)!!.isShared)
        assertEquals(mode, shared.sharingMode)
    }

    @Test
    fun aGroupIsSharedWithItsCredentials() =
        shareAndAwait(open(R.string.credentials_sharing_mode_credentials), R.string.credentials_sharing_share_toolbar_title, "credentials_sharing")

    @Test
    fun aGroupIsSharedWithoutItsCredentials() =
        shareAndAwait(open(R.string.credentials_sharing_mode_none), R.string.credentials_sharing_do_not_share_toolbar_title, "no_credentials_sharing")

    @Test
    fun multiKeyIsUnavailableUntilItsPromotionIsOverThenTheGroupIsSharedByIt() {
        val unavailable = open(R.string.credentials_sharing_mode_multikey)
        // While the promotion flag is still set, share in multi-key mode leads to the unavailable
        // screen instead of sharing the group.
        click(unavailable, R.id.share_button)
        waitUntil { unavailable.supportActionBar?.title.toString() == unavailable.getString(R.string.credentials_sharing_multikey_unavailable_toolbar_title) }
        click(unavailable, R.id.learn_more_button)
        val link = shadowOf(unavailable).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(unavailable.getString(R.string.credentials_sharing_link_learn_more_multikey), link.dataString)
        assertFalse(app.groupDBAdapter.getItemByLocalId(group.idInDatabase)!!.isShared)

        // commit() writes the flag before returning, so the next open already reads the promotion
        // as over.
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean("authorized_feature_show_multikey_promotion", false).commit()
        shareAndAwait(open(R.string.credentials_sharing_mode_multikey), R.string.credentials_sharing_multikey_toolbar_title, "multikey")
    }

    /** Main screen -> drawer's "Share groups with team" -> pick prod and dev -> Share -> Share -> the list of shared groups -> Done. */
    private fun shareBothGroupsFromTheDrawer(): CredentialsSharingActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.share_groups, 0)
        idle()
        val activity = Robolectric.buildActivity(CredentialsSharingActivity::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
        val list = activity.findViewById<ListView>(R.id.groups_list)
        // Picks a row by its title, so the index does not depend on the current filter.
        fun pick(title: String) = (0 until list.adapter.count).first { list.adapter.getItem(it) == title }.let { list.performItemClick(list, it, it.toLong()) }
        // Two groups are present here: prod from set-up and dev from the test.
        waitUntil { list.adapter?.count == 2 }
        activity.findViewById<EditText>(R.id.group_search).setText("PRO")
        // The upper-case "PRO" still narrows the list to prod alone.
        waitUntil { list.adapter.count == 1 }
        pick("prod")
        activity.findViewById<EditText>(R.id.group_search).setText("")
        // With the filter cleared, prod sits at index 1 and must stay checked after the filter
        // changes.
        waitUntil { list.adapter.count == 2 && list.isItemChecked(1) }
        pick("dev")
        assertTrue(activity.findViewById<View>(R.id.share_button).isEnabled)
        click(activity, R.id.share_button)
        // The drawer flow goes to the do-not-share info screen, which is why both groups end with
        // the no-credentials mode.
        waitUntil { activity.supportActionBar?.title.toString() == activity.getString(R.string.credentials_sharing_do_not_share_toolbar_title) }
        click(activity, R.id.share_button)
        // The shared group titles are shown one per line, prod first.
        waitUntil { activity.findViewById<TextView>(R.id.shared_groups)?.text?.toString() == "prod\ndev" }
        click(activity, R.id.done_button)
        return activity
    }

    @Test
    fun severalGroupsPickedFromTheDrawerAreSharedThenColleaguesAreInvitedThenMembersListed() {
        val dev = GroupDBModel("dev", null, null, null).apply { idInDatabase = app.groupApiAdapter.postItem(this) }
        // The team has only the owner here, so after Done the screen goes on to the invitations
        // step.
        val alone = shareBothGroupsFromTheDrawer()
        for (id in listOf(group.idInDatabase, dev.idInDatabase)) {
            assertTrue(app.groupDBAdapter.getItemByLocalId(id)!!.isShared)
            assertEquals("no_credentials_sharing", app.groupDBAdapter.getItemByLocalId(id)!!.sharingMode)
        }
        // A team of the owner alone goes on to invite colleagues.
        waitUntil { alone.supportActionBar?.title.toString() == alone.getString(R.string.many_groups_shared_invitations_title) }
        waitUntil { alone.findViewById<TextView>(R.id.shared_groups).text.toString() == "prod\ndev" }
        alone.findViewById<EditText>(R.id.invite_email).setText("ann@example.org")
        click(alone, R.id.invite_button)
        // The invited address is listed with its invited status.
        waitUntil { alone.findViewById<TextView>(R.id.team_members).text.toString() == "ann@example.org: invited" }
        click(alone, R.id.close_button)
        assertTrue(alone.isFinishing)

        // Now the team has someone besides the owner: its members with access are listed, the pending invite is not.
        val withAnn = shareBothGroupsFromTheDrawer()
        waitUntil { withAnn.supportActionBar?.title.toString() == withAnn.getString(R.string.many_groups_shared_members_title) }
        waitUntil { withAnn.findViewById<TextView>(R.id.shared_groups)?.text?.toString() == "prod\ndev" }
        // Only the owner's address is shown.
        assertEquals("owner@example.org", withAnn.findViewById<TextView>(R.id.team_members).text.toString())
        click(withAnn, R.id.done_button)
        assertTrue(withAnn.isFinishing)
    }
}
