/*
 * Covers signing in through the UI against a BackendServer. The drawer's no-account header opens
 * LoginActivity, enterCredentials walks the email and password steps, and waitUntil drains the
 * main looper until the asynchronous sign-in shows its result. The tests check the stored device
 * key and email, the first sync after sign-in, wrong-password and throttling messages, two-factor
 * codes and the password-reset mail. The team tests use TeamOwner to put the account into a team
 * owned by another account. They then follow the team name and team key arriving through syncs, a
 * shared group passing in both directions, and an ended team period leading to EndOfTrialActivity.
 */
package com.server.auditor.ssh.client.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import android.content.DialogInterface
import backend.AuthEndpoints
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.sharing.HostsSection
import com.server.auditor.ssh.client.sharing.TeamOwner
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
import encoding.KeyCodec
import keymanager.SshTeamKeyPairGenerator
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Instant

/** Signing in from the main screen's drawer against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: BackendServer
    private lateinit var account: BackendServer.Account
    private val storage = AppStorage.getInstance()

    @Before
    fun setUp() {
        // A new server for each test, started before its base URL is stored so the app's requests
        // reach it.
        server = BackendServer.start(0)
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        account = server.account("ann@example.org", "correct horse")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to 10 seconds with main-looper idles, then idles once more, so callbacks posted
     * by the last change have run before the final check.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }

    /** Opens the sign-in screen the way a user does: the drawer's no-account header. */
    private fun openSignIn(main: ActivityController<SshNavigationDrawerActivity>): ActivityController<LoginActivity> {
        val nav = main.get().findViewById<NavigationView>(R.id.navigation_view)
        (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is NoAccountMenuHeader }.performClick()
        // Robolectric records the started intent instead of launching it; the intent must target
        // LoginActivity, and the login screen is then built from it.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // Pausing and stopping the main screen puts it in the background, so a later
        // restart().resume() runs its start-up again with the new account state.
        main.pause().stop()
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The login screen has two steps: continue after the email reveals the password field, so the
     * looper is idled before that field is filled. Nothing after the sign-in press is awaited;
     * callers wait for the outcome.
     */
    private fun enterCredentials(login: Activity, email: String, password: String) {
        login.findViewById<TextView>(R.id.edit_text_login).text = email
        login.findViewById<View>(R.id.continue_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<TextView>(R.id.edit_text_password).text = password
        login.findViewById<View>(R.id.sign_in_button).performClick()
    }

    @Test
    fun signInFromDrawerStoresDeviceKeyActivatesSyncAndShowsTheAccount() {
        // A group created locally before sign-in with status 2; its idOnServer being set later
        // shows that the first sync sent it.
        val group = GroupDBModel("prod", null, null, null).apply { status = 2 }
        App.getInstance().groupDBAdapter.add(group)
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val login = openSignIn(main)
        enterCredentials(login.get(), "ann@example.org", "correct horse")

        waitUntil { login.get().isFinishing }
        // Sign-in must finish with RESULT_FIRST_USER and store the username, the key of the only
        // device the server now has, and the email in preferences.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login.get()).resultCode)
        assertEquals("ann@example.org", storage.apiKey!!.username)
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
        assertEquals("ann@example.org", storage.preferences.getString("key_account_email", ""))
        // The device is activated and its first sync sends what was stored before signing in.
        waitUntil { App.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase)!!.idOnServer != null }

        // Restarting the main screen refreshes the drawer, which must then show the premium header
        // with the email and the trial label.
        main.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = main.get().findViewById<NavigationView>(R.id.navigation_view)
        val premium = (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is PremiumMenuHeader }
        assertEquals(View.VISIBLE, premium.visibility)
        assertEquals("ann@example.org", premium.findViewById<TextView>(R.id.username).text.toString())
        assertEquals(View.VISIBLE, premium.findViewById<View>(R.id.trial_label).visibility)
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessageAndThrottlingShowsTheWait() {
        val login = openSignIn(Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup())
        // The wrong-password message is read from this layout, and throttling from a dialog;
        // storage only confirms that no sign-in happened.
        val emailLayout = login.get().findViewById<TextInputLayout>(R.id.email_input_layout)
        enterCredentials(login.get(), "ann@example.org", "wrong")
        waitUntil { emailLayout.error != null }
        assertEquals("Wrong email or password.", emailLayout.error.toString())
        assertFalse(storage.isLoggedIn)

        // Four more wrong tries, five in all. Clearing the error first lets each wait see the new
        // error rather than the old one. The sixth try, although correct, must bring the
        // throttling dialog and no sign-in.
        repeat(4) {
            emailLayout.error = null
            login.get().findViewById<TextView>(R.id.edit_text_password).text = "wrong"
            login.get().findViewById<View>(R.id.sign_in_button).performClick()
            waitUntil { emailLayout.error != null }
        }
        login.get().findViewById<TextView>(R.id.edit_text_password).text = "correct horse"
        login.get().findViewById<View>(R.id.sign_in_button).performClick()
        waitUntil { blockedDialogShown() }
        assertFalse(storage.isLoggedIn)
    }

    @Test
    fun twoFactorAccountAsksForTheCodeAndSignsInWithIt() {
        account.data[AuthEndpoints.TOTP_SECRET] = "authenticator-secret"
        val login = openSignIn(Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup())
        enterCredentials(login.get(), "ann@example.org", "correct horse")
        waitUntil { login.get().findViewById<View>(R.id.two_factor_code) != null }
        assertFalse(storage.isLoggedIn)

        val codeLayout = login.get().findViewById<TextInputLayout>(R.id.two_factor_code_layout)
        // A code containing a letter must get the invalid-code error.
        login.get().findViewById<TextView>(R.id.two_factor_code).text = "12345x"
        login.get().findViewById<View>(R.id.two_factor_next_button).performClick()
        waitUntil { codeLayout.error != null }
        assertEquals("The code is not valid.", codeLayout.error.toString())

        // Computed from the same secret at the current time, so the backend accepts it and the
        // sign-in completes.
        login.get().findViewById<TextView>(R.id.two_factor_code).text =
            AuthEndpoints.totp("authenticator-secret", System.currentTimeMillis())
        login.get().findViewById<View>(R.id.two_factor_next_button).performClick()
        waitUntil { login.get().isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login.get()).resultCode)
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
    }

    @Test
    fun forgotPasswordMailsTheResetLinkToTheEnteredEmail() {
        val login = openSignIn(Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup())
        login.get().findViewById<TextView>(R.id.edit_text_login).text = "ann@example.org"
        login.get().findViewById<View>(R.id.forgot_password_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The reset dialog is pre-filled with the email typed on the login screen; confirming it
        // must make the server record that the reset mail was sent.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("ann@example.org", dialog.findViewById<TextView>(R.id.edit_text_dialog)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { account.data[AuthEndpoints.RESET_MAIL_SENT] == true }
    }

    /**
     * Signs in with the correct password and returns the main screen's controller, which
     * openSignIn left stopped, so callers can restart it.
     */
    private fun signInFromDrawer(): ActivityController<SshNavigationDrawerActivity> {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val login = openSignIn(main)
        enterCredentials(login.get(), "ann@example.org", "correct horse")
        waitUntil { login.get().isFinishing }
        return main
    }

    @Test
    fun aTeamMembersDeviceLearnsItsTeamAndFetchesTheTeamKeyInASync() {
        // teamJoinedBy puts the account into a team owned by another account and returns the
        // owner's device, which is used below to call the backend as the owner.
        val phone = TeamOwner.teamJoinedBy(server, account)
        val main = signInFromDrawer()
        // This local hides the class field; TermiusStorage supplies the team name, owner flag,
        // public key and team access checked here.
        val storage = TermiusStorage.getInstance()
        // teamNameLazy holds bytes, so it is turned into a String for the comparison.
        assertEquals("Ops", String(storage.teamNameLazy))
        assertFalse(storage.isOwner)
        // The sign-in's sync asks for the team key; the owner has sealed none for this device yet.
        waitUntil { storage.insensitiveKeyValueRepository.contains("key_account_has_team_key") }
        assertFalse(storage.hasTeamAccess())

        // A key pair for the owner's side. A 32-byte team key, every byte 7, is sealed for this
        // device's public key with the owner's private key. It is then posted as the owner, with
        // the owner's public key attached.
        val owner = runBlocking { SshTeamKeyPairGenerator().generateKeyPair()!! }
        val box = TeamOwner.seal(ByteArray(32) { 7 }, storage.publicKey, owner.privateKey.toByteArray())
        TeamOwner.call(server, phone, "api/v4/teams/encryption-key/", JSONObject().put("user_id", account.userId)
            .put("encrypted_key", KeyCodec.encode(box)).put("encrypted_with", JSONObject().put("public_key", KeyCodec.encode(owner.publicKey.toByteArray()))).toString())
        // The main screen's next start syncs and fetches it.
        main.restart().resume()
        // Team access must turn true once a sync after the restart has fetched the sealed key.
        waitUntil { storage.hasTeamAccess() }
    }

    @Test
    fun aMemberSeesTheGroupTheOwnerSharedAndTheMembersEditReachesTheOwner() {
        val phone = ApiKey("owner@example.org", TeamOwner.teamJoinedBy(server, account).apiKey)
        // Posts a bulk sync as the owner with the given groups and no deletions, and returns the
        // groups the server sends back; with no groups it yields the owner's current groups.
        fun ownerSync(vararg groups: BulkModel.BulkItem) = runBlocking { RetrofitHelper.getAuthSyncRestInterface(phone)
            .postBulk(BulkModel().apply { sets = mapOf("groups" to groups.toList()); deletedSets = emptyMap() }) }.body()!!.sets["groups"]!!
        // The owner's phone shares a group; the member signs in on this device and opens Hosts.
        ownerSync(BulkModel.BulkItem().apply { content = JsonObject().apply { addProperty("title", "Ops servers"); addProperty("shared", true) } })
        val main = signInFromDrawer()
        val app = App.getInstance()
        // Waits until the sign-in's sync has stored the shared group locally before Hosts is
        // opened.
        waitUntil { app.groupDBAdapter.itemListWhichNotDeleted.isNotEmpty() }
        main.restart().resume()
        // Selects the hosts menu item as the drawer would. The row lookup throws until the group
        // is shown, so runCatching turns it into a poll.
        main.get().findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.hosts, 0)
        waitUntil { runCatching { HostsSection(main.get()).row("Ops servers") }.isSuccess }

        // The member renames the shared group; its sync hands the new name to the owner's next sync.
        app.groupApiAdapter.putItem(app.groupDBAdapter.itemListWhichNotDeleted.single().apply { title = "Ops" })
        // putItem records the rename, and the blocking full sync sends it; the owner's next bulk
        // sync must then return the new title.
        runBlocking { app.syncServiceHelper.startFullSync().join() }
        assertEquals("Ops", ownerSync().single().content["title"].asString)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun aMemberWhoseTeamHasEndedIsSentToWriteToTheTeamOwner() {
        TeamOwner.teamJoinedBy(server, account)
        // The team's period ends while the member's own trial runs.
        (server.findAccount("owner@example.org")!!.data["profile"] as MutableMap<String, Any>)["period_until"] = Instant.now().minusSeconds(60).toString()
        val main = signInFromDrawer()
        main.restart().resume()
        var started: Intent? = null
        // Keeps the first intent recorded after the restart, since nextStartedActivity removes
        // what it returns, and polls until that intent targets EndOfTrialActivity.
        waitUntil { started = started ?: shadowOf(main.get()).nextStartedActivity; started?.component?.className == EndOfTrialActivity::class.java.name }
        val screen = Robolectric.buildActivity(EndOfTrialActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ops has expired", screen.findViewById<TextView>(R.id.title).text.toString())
        // The primary button must start a mailto intent for the team owner's address.
        screen.findViewById<View>(R.id.primary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("mailto:owner@example.org", shadowOf(screen).nextStartedActivity.dataString)

        // With checkActivities(true), starting an activity that nothing resolves fails, so the
        // second press must show the no-email-app error.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        screen.findViewById<View>(R.id.primary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("No email app is installed.", screen.findViewById<TextView>(R.id.error_message).text.toString())
    }

    /**
     * True only while the latest dialog is a showing AlertDialog whose message starts with the
     * throttling text; no dialog, or another kind, returns false so waitUntil keeps polling.
     */
    private fun blockedDialogShown(): Boolean {
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return false
        return dialog.isShowing && dialog.findViewById<TextView>(android.R.id.message)?.text?.startsWith("Too many sign-in attempts") == true
    }
}
