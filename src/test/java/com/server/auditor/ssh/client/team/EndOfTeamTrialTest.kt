package com.server.auditor.ssh.client.team

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.sharing.TeamOwner
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.widget.TeamMenuHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playbilling.PlayBilling
import java.time.Duration
import java.time.Instant

/**
 * The owner of a team trial: from the drawer's team header, sees it end in some days and the plan choice; once it
 * has ended, the main screen sends the owner to extend the trial or deactivate the team.
 */
@RunWith(RobolectricTestRunner::class)
class EndOfTeamTrialTest {
    private lateinit var server: BackendServer
    private lateinit var account: BackendServer.Account
    private lateinit var profile: MutableMap<String, Any>
    private lateinit var phone: BackendServer.Device
    private val storage = AppStorage.getInstance()

    @Before
    fun setUp() {
        server = BackendServer.start(0)
        phone = TeamOwner.signIn(server)
        account = server.account("owner@example.org", "secret")
    }

    @After
    fun tearDown() {
        server.stop()
        PlayBilling.reset()
    }

    /**
     * The team trial starts, on this device as the app starts it, or elsewhere (this device learns of it when it reads the account);
     * it ends in the given time (by default it has ended).
     */
    @Suppress("UNCHECKED_CAST")
    private fun startTeamTrial(onThisDevice: Boolean, endsIn: Duration = Duration.ofHours(-1)) {
        if (onThisDevice) {
            TeamOwner.startTeam()
        } else {
            val start = Request.Builder().url(server.baseUrl() + "api/v4/teams/trial/").header("Authorization", "DeviceToken " + phone.apiKey)
                .post("""{"name":"Ops"}""".toRequestBody("application/json".toMediaType())).build()
            OkHttpClient().newCall(start).execute().use { assertTrue(it.isSuccessful) }
        }
        profile = account.data["profile"] as MutableMap<String, Any>
        profile["period_until"] = Instant.now().plus(endsIn).toString()
    }

    /** Lets the main thread run (its clock moves on) until the condition holds, ten seconds at most. */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * The device reads the account from the backend; the main screen opens the end of the trial, where the
     * owner chooses the Starter plan (or the given button's plan).
     */
    private fun downgradeFromMainScreen(button: Int = R.id.downgrade_button, beforeTheChoice: () -> Unit = {}): FragmentActivity {
        App.getInstance().syncServiceHelper.startProfileAndBulkSync()
        waitUntil { storage.insensitiveKeyValueRepository.getString("expired_screen_type", null) == "team_trial_expired" }
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        var started: Intent? = null
        waitUntil { started = started ?: shadowOf(main).nextStartedActivity; started?.component?.className == EndOfTrialActivity::class.java.name }
        val screen = Robolectric.buildActivity(EndOfTrialActivity::class.java, started).setup().get()
        waitUntil { screen.findViewById<View>(button) != null }
        beforeTheChoice()
        screen.findViewById<View>(button).performClick()
        return screen
    }

    /**
     * The backend's account answers leave the team out, so this device does not know (or forgets) it: the Starter choice
     * deactivates the team (where the device knows its team, it opens the extension).
     */
    private fun forgetTeam() {
        account.data.remove("team")
    }

    /** The main screen, where the drawer's team header (shown once the account is read) is clicked. */
    private fun openFromTeamHeader(): SshNavigationDrawerActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val navigation = main.findViewById<NavigationView>(R.id.navigation_view)
        val header = (0 until navigation.headerCount).map { navigation.getHeaderView(it) }.first { it is TeamMenuHeader }
        waitUntil { header.visibility == View.VISIBLE }
        header.performClick()
        return main
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun theOwnerOfATeamOnThisDeviceIsOfferedTheExtensionAndSeesItGranted() {
        startTeamTrial(onThisDevice = true)
        val screen = downgradeFromMainScreen()
        waitUntil { text(screen, R.id.trial_extended_by_days_text) != null }
        assertEquals(true, profile["team_trial_extended"])
        val until = Instant.parse(profile["period_until"] as String)
        assertTrue(until.isAfter(Instant.now().plus(Duration.ofDays(6))))
        screen.findViewById<View>(R.id.continue_button).performClick()
        waitUntil { screen.findViewById<View>(R.id.new_member_email) != null }
    }

    @Test
    fun theOwnerDeactivatesTheTeamAndKeepsWhatWasShared() {
        startTeamTrial(onThisDevice = false)
        val group = GroupDBModel("Servers", null, null, null).apply { isShared = true }
        App.getInstance().groupApiAdapter.postItem(group)
        App.getInstance().syncServiceHelper.startFullSync()
        waitUntil { App.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase)?.idOnServer != null }
        forgetTeam()
        val screen = downgradeFromMainScreen()
        waitUntil { text(screen, R.id.switched_plan_message) != null }
        assertEquals("You have switched to the Starter plan. What you shared with the team stays with you.", text(screen, R.id.switched_plan_message))
        assertNull(account.data["team_id"])
        assertFalse(App.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase)!!.isShared)
        waitUntil { storage.preferences.getString("key_account_user_type", "") == "Free" }
        screen.findViewById<View>(R.id.done_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun buyingProDeactivatesTheTeamFirstAndTheStoreAnswersUnpaid() {
        PlayBilling.reset()
        startTeamTrial(onThisDevice = false)
        forgetTeam()
        val screen = downgradeFromMainScreen(R.id.monthly_price)
        // Back on the plans once the team is ended, the monthly plan's purchase goes to the store.
        waitUntil { PlayBilling.getPurchaseRequests() == listOf("monthly_v5_9.99") }
        assertNull(account.data["team_id"])
        assertTrue(!screen.isFinishing)
        assertEquals("\$9.99 / month", text(screen, R.id.monthly_price))
    }

    @Test
    fun theTeamHeaderOfARunningTeamTrialTellsItsEndAndOffersTheTeamPlan() {
        startTeamTrial(onThisDevice = true, endsIn = Duration.ofDays(3).plusHours(1))
        App.getInstance().syncServiceHelper.startProfileAndBulkSync()
        waitUntil { storage.preferences.getString("key_account_user_type", "") == "Trial" }
        val main = openFromTeamHeader()
        waitUntil { text(main, R.id.team_members)?.contains("owner@example.org") == true }
        assertEquals("Your team trial ends in 3 days", text(main, R.id.title))
        main.findViewById<View>(R.id.switch_to_team_button).performClick()
        var billingPage: Intent? = null
        waitUntil { billingPage = billingPage ?: shadowOf(main).nextStartedActivity; billingPage?.action == Intent.ACTION_VIEW }
        assertEquals("https://account.vendor.example/?email=owner@example.org", billingPage!!.dataString)
        main.findViewById<View>(R.id.decide_later_button).performClick()
        waitUntil { main.findViewById<View>(R.id.switch_to_team_button) == null }
    }

    @Test
    fun aRunningTeamTrialSharesTheGroupNamedOnItsScreenAndListsIt() {
        startTeamTrial(onThisDevice = true, endsIn = Duration.ofDays(3).plusHours(1))
        App.getInstance().syncServiceHelper.startProfileAndBulkSync()
        waitUntil { storage.preferences.getString("key_account_user_type", "") == "Trial" }
        val group = GroupDBModel("prod", null, null, null).apply { idInDatabase = App.getInstance().groupApiAdapter.postItem(this) }
        val main = openFromTeamHeader()
        waitUntil { main.findViewById<View>(R.id.share_groups_button) != null }
        main.findViewById<View>(R.id.share_groups_button).performClick()
        val sharing = Robolectric.buildActivity(CredentialsSharingActivity::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
        waitUntil { text(sharing, R.id.subtitle)?.startsWith("Your team trial ends in 3 days") == true }
        sharing.findViewById<EditText>(R.id.group_name_edit_field).setText("prod")
        sharing.findViewById<View>(R.id.share_group_button).performClick()
        waitUntil { text(sharing, R.id.shared_groups) == "prod" }
        assertTrue(App.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase)!!.isShared)
        sharing.findViewById<View>(R.id.done_button).performClick()
        waitUntil { sharing.isFinishing }
    }

    @Test
    fun anExtendedTrialIsNotExtendedAgainAndADeactivationThatDoesNotGetThroughShowsTheError() {
        startTeamTrial(onThisDevice = true)
        profile["team_trial_extended"] = true
        val extension = downgradeFromMainScreen()
        waitUntil { text(extension, R.id.title) == "0 days left in your team trial" }
        assertNull(extension.findViewById<View>(R.id.trial_extended_by_days_text))

        // The owner of a device that does not know its team deactivates it while the backend cannot be reached.
        forgetTeam()
        val deactivation = downgradeFromMainScreen(beforeTheChoice = { server.stop() })
        waitUntil { text(deactivation, R.id.title) == "Something went wrong" }
        assertNotNull(account.data["team_id"])
    }
}
