/*
 * Drives team-trial creation against a local backend server, both directly through
 * TeamCreationInteractor and through the main screen run under Robolectric, then checks stored
 * preferences, views and the backend's own answers. Each test starts from signIn, which points the
 * app's sync base URL at the server, signs in over HTTP and stores the returned credentials and
 * user id before any app code runs. UI tests build SshNavigationDrawerActivity, open drawer items
 * and poll with waitFor, which idles the main looper between checks so results posted from
 * background work reach the views. Tests that need a team call createTeam first, and outcomes
 * collects its callback results in call order for the assertions.
 */
package com.server.auditor.ssh.client.team

import account.repository.IxteLixAccountInfoSaveRepository
import app.repository.team.IxteLixCreateApiRepository
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.fragments.hostngroups.HostsFragment
import com.server.auditor.ssh.client.app.AppPreferences
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import crypto.CryptoUtils
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.saveScreen
import encoding.KeyCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nd.TeamCreationInteractor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.time.Duration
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
import org.robolectric.annotation.GraphicsMode

/** A signed-in account starts a team trial with a colleague invited, as the team-trial flow does. */
@RunWith(RobolectricTestRunner::class)
class TeamTrialTest {
    private lateinit var server: BackendServer
    private val email = "owner@example.org"
    /**
     * Callback results of createTeam in the order they arrive; JUnit builds a new instance for
     * each test, so each test starts with an empty list.
     */
    private val outcomes = mutableListOf<String>()
    /**
     * The device's API key, kept for the tests' own authorized requests, which send it in the
     * DeviceToken header.
     */
    private lateinit var apiKey: String

    @Before
    fun signIn() {
        // A fresh server for each test; stop tears it down in @After.
        server = BackendServer.start(0)
        // Points the app's sync base URL at this server before any app code runs in the test.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        val request = Request.Builder().url(server.baseUrl() + "api/v4/auth/login/")
            .post("""{"email":"$email","password":"secret-1"}""".toRequestBody("application/json".toMediaType())).build()
        // The sign-in route answers with an api_key object holding username and key; this local
        // val shadows the apiKey property, which is why the string is assigned through this.apiKey
        // below.
        val apiKey = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }.getJSONObject("api_key")
        AppStorage.getInstance().keyValueStorage.apply {
            // Puts the returned username and key into the key-value storage under hex-encoded
            // names, so the app under test runs as this signed-in account.
            put(CryptoUtils.toHex("api_username"), apiKey.getString("username").toByteArray())
            put(CryptoUtils.toHex("api_key"), apiKey.getString("key").toByteArray())
        }
        this.apiKey = apiKey.getString("key")
        // The account route wraps the account in an account object whose user_id is read here; the
        // request needs the key stored just above.
        val userId = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/v4/account/")
            .header("Authorization", "DeviceToken ${this.apiKey}").build()).execute()
            .use { JSONObject(it.body!!.string()) }.getJSONObject("account").getInt("user_id")
        // The user id goes into a separate store, as an int preference.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit().putInt("user_profile_user_id", userId).commit()
    }

    @After
    fun stop() = server.stop()

    /**
     * Runs one team creation to completion on the calling thread and records which of the three
     * callbacks fired; repeated calls append to outcomes, so a test can check a sequence such as
     * created then failed.
     */
    private fun createTeam(name: String, invites: List<String>) = runBlocking {
        TeamCreationInteractor(
            IxteLixCreateApiRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO),
            IxteLixAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()),
            object : TeamCreationInteractor.Callback {
                override fun onIxteLixCreationSuccess(response: TrialResponse?) { outcomes += "created" }
                override fun onIxteLixCreationFailed() { outcomes += "failed" }
                override fun onIxteLixCreationNetworkError() { outcomes += "offline" }
            }
        ).createTeam(name, invites)
    }

    @Test
    fun startingATeamTrialMakesTheAccountTheOwnerAndInvitesTheColleague() {
        // With one invite, the creation should succeed, make this account the owner and store the
        // team name.
        createTeam("Ops", listOf("colleague@example.org"))
        assertEquals(listOf("created"), outcomes)
        val preferences = AppPreferences.getInstance()
        assertTrue(preferences.hasTeam())
        assertTrue(preferences.isTeamOwner)
        assertEquals("Ops", String(TermiusStorage.getInstance().teamNameLazy))
        // The backend's invitation list is read directly, so the test confirms that the invite
        // reached the server and not only the local state.
        val invitations = Request.Builder().url(server.baseUrl() + "api/v4/teams/invitations/")
            .header("Authorization", "DeviceToken $apiKey").build()
        val body = OkHttpClient().newCall(invitations).execute().use { it.body!!.string() }
        assertTrue(body, body.contains("colleague@example.org"))
    }

    @Test
    fun aSecondTeamIsRefusedAndAnUnreachableBackendIsReportedAsOffline() {
        createTeam("Ops", emptyList())
        // The second creation is expected to be refused because the account already has a team,
        // and the stored name must stay the first one.
        createTeam("Dev", emptyList())
        assertEquals(listOf("created", "failed"), outcomes)
        assertEquals("Ops", String(TermiusStorage.getInstance().teamNameLazy))
        // With the server stopped, the request cannot connect, and the test expects the
        // network-error callback; only the last outcome is checked.
        server.stop()
        createTeam("QA", emptyList())
        assertEquals("offline", outcomes.last())
    }

    /** Idles the main thread until the condition holds (background loads post back to it). */
    private fun waitFor(timeout: Long = 5000, condition: () -> Boolean) {
        // The condition is checked after each idle, so work posted to the main thread runs before
        // every check; with the default 5000 ms and 20 ms pauses, this is at most a few hundred
        // rounds.
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // One last check after the deadline, failing with a timed out message.
        assertTrue("timed out", condition())
    }

    /** As a user does: the main screen's drawer opens the team section. */
    private fun openWhoIsIn(): SshNavigationDrawerActivity {
        // setup drives the activity to resumed, so its views exist before the drawer item is
        // triggered.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Triggers the drawer's team item without opening the drawer; the idle lets the resulting
        // screen change run.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.team, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun whoIsInListsTheTeamAndCopiesItsInvitationLink() {
        createTeam("Ops", listOf("colleague@example.org"))
        // The throttling test below shows that a Team plan hides the copy-link section, so the
        // Trial plan type is stored before the screen opens.
        AppStorage.getInstance().preferences.edit().putString("key_account_user_type", "Trial").commit()
        val main = openWhoIsIn()
        val members = main.findViewById<RecyclerView>(R.id.online_members_list)
        // Two members: the owner and the invited colleague.
        waitFor { members.adapter!!.itemCount == 2 }
        // Fresco fades an avatar in from its first draw: the second picture shows it.
        repeat(2) { Thread.sleep(500); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); saveScreen(main, "team-members") }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.copy_invitation_link_section).visibility)

        // The clipboard is filled asynchronously, hence the wait.
        main.findViewById<View>(R.id.copy_invitation_link).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitFor { clipboard.hasPrimaryClip() }
        val link = clipboard.primaryClip!!.getItemAt(0).text.toString()
        // The link must point at this server's teams/join path.
        assertTrue(link, link.startsWith(server.baseUrl() + "teams/join/"))
    }

    /**
     * An exact match against every text in the window's view tree, as collected by texts.
     */
    private fun shown(main: SshNavigationDrawerActivity, text: String) = texts(main.window.decorView).contains(text)

    /**
     * findViewsWithText matches on contained text regardless of case, so only a shown Button is
     * taken; first throws NoSuchElementException when none matches.
     */
    private fun click(main: SshNavigationDrawerActivity, label: String) =
        ArrayList<View>().also { main.window.decorView.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }
            .first { it is android.widget.Button && it.isShown }.performClick()

    /** As a user does: the drawer's team section offers an account without a team the team trial ([meanwhile] happens on its screen). */
    private fun startTeamTrial(groupName: String, meanwhile: () -> Unit = {}): SshNavigationDrawerActivity {
        val main = openWhoIsIn()
        val name = main.findViewById<android.widget.EditText>(R.id.group_name)
        // A shown field holding the default group name marks the trial form as loaded.
        waitFor { name.isShown && name.text.toString() == "Shared with team" }
        // meanwhile runs after the form is ready but before Create is pressed, which lets a test
        // change the backend state in between.
        meanwhile()
        name.setText(groupName)
        click(main, "Create")
        return main
    }

    private fun assertGroupSharedAndColleagueInvited(main: SshNavigationDrawerActivity, groupName: String) {
        // Creation involves several requests, so this wait is longer than the default.
        waitFor(30_000) { shown(main, "Your team trial has started") }
        // single fails unless exactly one undeleted group has the name, so a duplicated group also
        // fails here.
        val group = App.getInstance().groupDBAdapter.itemListWhichNotDeleted.single { it.title == groupName }
        assertTrue(group.isShared)
        assertTrue(AppPreferences.getInstance().isTeamOwner)
        click(main, "Open the group")
        // Opening the group should show the hosts fragment for that group in the content frame.
        waitFor { (main.supportFragmentManager.findFragmentById(R.id.content_frame) as? HostsFragment)?.currentGroupId == group.idInDatabase }

        // The invite screen is a separate activity instance over the same storage.
        val invite = openInviteColleagues()
        invite(invite, "colleague@example.org")
        // Each row reads as email, colon, status, in the order the invites were sent.
        waitFor { texts(invite.findViewById(R.id.invited_members)) == listOf("colleague@example.org: invited") }
        val invitations = Request.Builder().url(server.baseUrl() + "api/v4/teams/invitations/")
            .header("Authorization", "DeviceToken $apiKey").build()
        assertTrue(OkHttpClient().newCall(invitations).execute().use { it.body!!.string() }.contains("colleague@example.org"))
    }

    @Test
    fun fromTheMainScreenAnAccountStartsATeamTrialSharesItsNamedGroupAndInvitesAColleague() {
        val main = startTeamTrial("Ops servers")
        // Once the trial has started, the open main screen's drawer header shows the team.
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        // single fails unless exactly one drawer header is visible; that header's team_name must
        // read My team.
        waitFor(30_000) { (0 until nav.headerCount).map { nav.getHeaderView(it) }.single { it.visibility == View.VISIBLE }
            .findViewById<android.widget.TextView>(R.id.team_name)?.text?.toString() == "My team" }
        assertGroupSharedAndColleagueInvited(main, "Ops servers")
    }

    @Test
    fun anAccountWhoseTeamWasStartedElsewhereIsRefusedASecondTeamTrial() {
        // Once the main screen has read the account, the team is started on another device.
        val main = startTeamTrial("Dev servers") {
            // A stored plan type means the main screen has already read the account while it had
            // no team.
            waitFor { AppStorage.getInstance().preferences.getString("key_account_user_type", null) != null }
            // The team is created directly on the backend, so the app's own Create then meets an
            // account that already has one.
            val request = Request.Builder().url(server.baseUrl() + "api/v4/teams/trial/").header("Authorization", "DeviceToken $apiKey")
                .post("""{"name":"Ops","invites":[]}""".toRequestBody("application/json".toMediaType())).build()
            OkHttpClient().newCall(request).execute().use { assertEquals(201, it.code) }
        }
        waitFor(30_000) { shown(main, "The team trial could not be started.") }
        // A refused trial must leave no team locally and must not keep the group it was about to
        // share.
        assertFalse(AppPreferences.getInstance().hasTeam())
        assertTrue(App.getInstance().groupDBAdapter.itemListWhichNotDeleted.none { it.title == "Dev servers" })
    }

    @Test
    fun offlineTheTeamTrialWaitsForARetry() {
        // The stopped server's URL gives the app an address with nothing listening.
        val dead = BackendServer.start(0).also { it.stop() }
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, dead.baseUrl()).commit()
        val main = startTeamTrial("Dev servers")
        waitFor(30_000) { shown(main, "You are offline") }
        assertFalse(AppPreferences.getInstance().hasTeam())

        // Pointing back at the live server before Retry lets the retried creation succeed.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        click(main, "Retry")
        assertGroupSharedAndColleagueInvited(main, "Dev servers")
    }

    /** The owner's device seals a copy of the team key for the owner, as it does for each member. */
    private fun storeTeamKey(box: ByteArray) {
        val owner = AppStorage.getInstance()
        // The body names the owner, the sealed key and the public key it was sealed with, both
        // encoded by KeyCodec.encode.
        val body = JSONObject().put("user_id", owner.userId).put("encrypted_key", KeyCodec.encode(box))
            .put("encrypted_with", JSONObject().put("public_key", KeyCodec.encode(owner.publicKey)))
        val request = Request.Builder().url(server.baseUrl() + "api/v4/teams/encryption-key/")
            .header("Authorization", "DeviceToken $apiKey").post(body.toString().toRequestBody("application/json".toMediaType())).build()
        // Any code other than 201 fails the test at once.
        OkHttpClient().newCall(request).execute().use { assertEquals(201, it.code) }
    }

    private fun sealForOwner(teamKey: ByteArray): ByteArray =
        AppStorage.getInstance().let { com.server.auditor.ssh.client.sharing.TeamOwner.seal(teamKey, it.publicKey, it.privateKey) }

    /**
     * Blocks until a full sync started through the app's sync helper has finished.
     */
    private fun sync() = runBlocking { App.getInstance().syncServiceHelper.startFullSync().join() }

    @Test
    fun aDeviceWithoutTheTeamKeyFetchesItInTheSyncAndOnlyAValidOneGivesTeamAccess() {
        createTeam("Ops", emptyList())
        val storage = TermiusStorage.getInstance()
        // The owner's key pair is on the device, the team key not yet (as on a device signed in again).
        storage.insensitiveKeyValueRepository.edit().putBoolean("key_account_has_team_key", false).commit()
        // 48 bytes counting up from zero, never sealed for the owner, must not grant team access
        // after a sync.
        storeTeamKey(ByteArray(48) { it.toByte() })
        sync()
        assertFalse(storage.hasTeamAccess())

        // A 32-byte key filled with sevens, sealed with the owner's key pair, must grant access
        // after the next sync.
        storeTeamKey(sealForOwner(ByteArray(32) { 7 }))
        sync()
        assertTrue(storage.hasTeamAccess())
    }

    /**
     * Walks the tree depth-first in child order; Button and EditText are TextView subclasses and
     * match the first branch, so labels and field contents count, while other leaf views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun onlyATeamTrialSharesTheLinkAndTooManyRequestsAreThrottled() {
        createTeam("Ops", emptyList())
        // The plan as this device stored it and the backend reports it when the main screen reads the account.
        fun userType(type: String) {
            AppStorage.getInstance().preferences.edit().putString("key_account_user_type", type).commit()
            // The backend's profile is a mutable concurrent map, so this cast holds and the
            // account route reports the new user type.
            @Suppress("UNCHECKED_CAST")
            (server.findAccount(email)!!.data["profile"] as MutableMap<String, Any>)["user_type"] = type
        }
        // On a Team plan, only the owner is listed and the copy-link section is hidden.
        userType("Team")
        val paid = openWhoIsIn()
        waitFor { paid.findViewById<RecyclerView>(R.id.online_members_list).adapter!!.itemCount == 1 }
        assertEquals(View.GONE, paid.findViewById<View>(R.id.copy_invitation_link_section).visibility)

        userType("Trial")
        // A second activity, opened after the change, reads the account again with the Trial plan.
        val main = openWhoIsIn()
        val copy = main.findViewById<android.widget.Button>(R.id.copy_invitation_link)
        // Waiting until the button is clickable again keeps the link requests one at a time.
        repeat(TeamEndpointsLimit) {
            copy.performClick()
            waitFor { copy.isClickable }
        }
        // The sixth request is expected to be throttled: a countdown message appears and the
        // button keeps its normal label.
        copy.performClick()
        waitFor { texts(main.window.decorView).any { it.startsWith("Too many attempts. Try again in 00:") } }
        assertEquals("Copy invitation link", copy.text.toString())
    }

    /**
     * The number of link requests the test expects to succeed before throttling; it is set when
     * the instance is built, before any test reads it.
     */
    private val TeamEndpointsLimit = 5

    private fun openInviteColleagues(): SshNavigationDrawerActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Same steps as openWhoIsIn, but through the invite-colleagues drawer item.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.invite_colleagues, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Fills the email field and presses invite; the result shows up later as a row in
     * invited_members.
     */
    private fun invite(main: SshNavigationDrawerActivity, email: String) {
        main.findViewById<android.widget.EditText>(R.id.new_member_email).setText(email)
        main.findViewById<View>(R.id.invite_button).performClick()
    }

    @Test
    fun theOwnerInvitesAColleagueAndRequiresTwoFactorAuthOfMembers() {
        createTeam("Ops", emptyList())
        val main = openInviteColleagues()
        val rows = main.findViewById<android.view.ViewGroup>(R.id.invited_members)
        invite(main, "colleague@example.org")
        waitFor { texts(rows) == listOf("colleague@example.org: invited") }
        // The backend refuses a second invitation of the same colleague.
        invite(main, "colleague@example.org")
        // Each attempt appends a row, so the refusal is checked on the last one.
        waitFor { texts(rows).last() == "colleague@example.org: not invited. This user has already been invited." }

        val require2fa = main.findViewById<android.widget.CompoundButton>(R.id.require_2fa_switch)
        require2fa.performClick()
        // The hint appears once the setting is accepted, and no error may show alongside it.
        waitFor { main.findViewById<View>(R.id.require_2fa_hint).visibility == View.VISIBLE }
        assertTrue(require2fa.isChecked)
        assertEquals(View.GONE, main.findViewById<View>(R.id.require_2fa_error).visibility)
    }

    @Test
    fun requiringTwoFactorAuthWithoutATeamFailsAndTheSwitchGoesBack() {
        // There is no createTeam call here, so the account has no team when the switch is pressed.
        val main = openInviteColleagues()
        val require2fa = main.findViewById<android.widget.CompoundButton>(R.id.require_2fa_switch)
        require2fa.performClick()
        waitFor { main.findViewById<View>(R.id.require_2fa_error).visibility == View.VISIBLE }
        // After the failure, the switch is expected to return to unchecked.
        assertFalse(require2fa.isChecked)
    }
}
