/*
 * Drives the single sign-on screens end to end under Robolectric against a local backend that each
 * test starts fresh, with the app's sync URL pointed at it. Each test reaches the sign-in screen
 * through the drawer's no-account header and answers the provider's page with a made-up result
 * intent. It then types the passphrase and checks the finished activity's result along with what
 * the backend and the app's storage now hold. The helpers chain in a fixed order: openSignIn
 * builds and stops the main activity, signInWith presses a button and delivers the page's answer,
 * and waitUntil keeps the main looper running while network work completes. The shared `main`
 * controller lets a test bring the drawer back after signing in.
 */
package com.server.auditor.ssh.client.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import android.content.DialogInterface
import backend.AuthEndpoints
import backend.BackendServer
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.SignInHubActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.navigation.auth.EnterpriseSsoWebViewActivity
import com.server.auditor.ssh.client.saveScreen
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** Single sign-on from the drawer's sign-in screen: Apple's answer, then the encryption passphrase. */
@RunWith(RobolectricTestRunner::class)
class SingleSignOnTest {
    private lateinit var server: BackendServer
    private lateinit var account: BackendServer.Account
    /**
     * Obtained through getInstance, the storage the app itself reads, so the assertions see
     * exactly what the sign-in wrote.
     */
    private val storage = AppStorage.getInstance()
    /**
     * Set only by openSignIn, so a test may restart it only after openSignIn has run, directly or
     * through signInWith.
     */
    private lateinit var main: ActivityController<SshNavigationDrawerActivity>

    @Before
    fun setUp() {
        // The tests never build the URL themselves: it is always read back through baseUrl(),
        // since the port passed here is 0.
        server = BackendServer.start(0)
        // Written before any activity is built, so every request the app makes during the test
        // goes to this local server.
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        // The backend account the tests sign in to; its devices list stays empty until a sign-in
        // completes, which is how the tests tell success from failure on the backend side.
        account = server.account("ann@example.org", "my passphrase")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to 10 seconds. Each round runs the main looper's queued work, then sleeps 20 ms
     * so background network threads can post their results. After the loop it idles once more and
     * asserts, so a timeout fails the test instead of returning quietly. If the condition already
     * holds, the loop is skipped and only that final idle and check run.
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

    private fun openSignIn(): ActivityController<LoginActivity> {
        main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val nav = main.get().findViewById<NavigationView>(R.id.navigation_view)
        (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is NoAccountMenuHeader }.performClick()
        // Mirrors the drawer going to the background while sign-in is open; later tests bring it
        // back with restart().
        main.pause().stop()
        // Robolectric only records started activities, so the intent recorded by the header click
        // is replayed into a new LoginActivity controller; the idle lets its first screen settle.
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The drawer's sign-in screen, where the user taps [button] and the sign-in page it opens ([page]) answers. */
    private fun signInWith(button: Int, page: Class<*>, resultCode: Int, answer: Intent): ActivityController<LoginActivity> {
        val login = openSignIn()
        login.get().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reading the next intent started for result also consumes it. Checking its component
        // shows the button opened the expected page before the answer is delivered to the login
        // activity as that page's result.
        val started = shadowOf(login.get()).nextStartedActivityForResult
        assertEquals(page.name, started.intent.component?.className)
        shadowOf(login.get()).receiveResult(started.intent, resultCode, answer)
        return login
    }

    /** "Sign in with Apple", and Apple answers with a token for [email]. */
    private fun signInWithApple(email: String) = signInWith(R.id.apple_button, AppleSsoWebViewActivity::class.java, 1,
        Intent().putExtra("apple_sso_firebase_token_key", "token-of-$email").putExtra("apple_sso_email_key", email))

    /**
     * The idle after setting the text lets posted text-change handling, such as enabling Continue,
     * run before the click.
     */
    private fun enterPassphrase(login: Activity, passphrase: String) {
        login.findViewById<TextView>(R.id.passphrase_input_field).text = passphrase
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<View>(R.id.continue_button).performClick()
    }

    @Test
    fun appleSignInOfAnExistingAccountAsksForThePassphraseAndSignsIn() {
        val login = signInWithApple("ann@example.org")
        waitUntil { login.get().findViewById<View>(R.id.passphrase_input_field) != null }
        // Continue starts disabled while the passphrase field is still empty.
        assertFalse(login.get().findViewById<View>(R.id.continue_button).isEnabled)
        enterPassphrase(login.get(), "my passphrase")

        waitUntil { login.get().isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login.get()).resultCode)
        // The stored key must be the one the backend gave the single device this sign-in
        // registered; single() also fails if there are zero devices or more than one.
        assertEquals("ann@example.org", storage.apiKey!!.username)
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
        // Both values default to "", so a missing preference fails the comparison rather than
        // matching.
        assertEquals(listOf("ann@example.org", "Trial"), listOf("key_account_email", "key_account_user_type").map { storage.preferences.getString(it, "") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun googleSignInOfAnExistingAccountSignsIn() {
        // The first commit keeps the sign-in screen's Google button hidden, with its click handler attached.
        val login = signInWith(R.id.google_sign_in_button, SignInHubActivity::class.java, Activity.RESULT_OK,
            Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-token").putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@example.org"))
        waitUntil { login.get().findViewById<View>(R.id.passphrase_input_field) != null }
        enterPassphrase(login.get(), "my passphrase")

        waitUntil { login.get().isFinishing }
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
        // The drawer was stopped in openSignIn; restart and visible() make it draw again with the
        // signed-in header.
        main.restart().start().resume().visible()
        // Passing false opens the drawer without animation, so one idle leaves it fully open
        // before the screen is saved.
        main.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        saveScreen(main.get(), "google-sign-in")
    }

    @Test
    fun wrongPassphraseShowsTheBackendsMessageAndSignsNothingIn() {
        val login = signInWithApple("ann@example.org")
        waitUntil { login.get().findViewById<View>(R.id.passphrase_input_field) != null }
        enterPassphrase(login.get(), "wrong")
        val layout = login.get().findViewById<TextInputLayout>(R.id.passphrase_input_layout)
        waitUntil { layout.error != null }
        // The error text is the backend's answer to the wrong passphrase.
        assertEquals("Wrong passphrase.", layout.error.toString())
        // A wrong passphrase leaves the app signed out and registers no device on the backend.
        assertFalse(storage.isLoggedIn)
        assertTrue(account.devices.isEmpty())
    }

    @Test
    fun enterpriseSignInGoesThroughTheIdentityProvidersPageThenThePassphrase() {
        // Marks the account for enterprise sign-on; bob's address below has no such setup, which
        // gives the error checked next.
        account.data["enterprise_sso"] = true
        val login = openSignIn().get()
        login.findViewById<View>(R.id.enterprise_sso_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val emailLayout = login.findViewById<TextInputLayout>(R.id.email_input_layout)
        login.findViewById<TextView>(R.id.edit_text_login).text = "bob@example.net"
        login.findViewById<View>(R.id.sign_in_button).performClick()
        waitUntil { emailLayout.error != null }
        assertEquals("Single sign-on is not set up for this email's domain.", emailLayout.error.toString())

        login.findViewById<TextView>(R.id.edit_text_login).text = "ann@example.org"
        login.findViewById<View>(R.id.sign_in_button).performClick()
        // Each read of nextStartedActivityForResult consumes the intent it returns, so the loop
        // keeps the last non-null page until one targets the enterprise page.
        var page: ShadowActivity.IntentForResult? = null
        waitUntil {
            page = shadowOf(login).nextStartedActivityForResult ?: page
            page?.intent?.component?.className == EnterpriseSsoWebViewActivity::class.java.name
        }
        // The identity provider's page, signed in, answers with its one-time token.
        val oneToken = page!!.intent.getStringExtra("auth_url")!!.substringAfter("relay_state=")
        // The token is everything after "relay_state=" in the page's auth_url; for example,
        // "...&relay_state=t1" gives "t1". It is handed back under "one_token" as a successful
        // result.
        shadowOf(login).receiveResult(page!!.intent, Activity.RESULT_OK, Intent().putExtra("one_token", oneToken))
        waitUntil { login.findViewById<View>(R.id.passphrase_input_field) != null }
        enterPassphrase(login, "my passphrase")

        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).resultCode)
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
    }

    @Test
    fun appleSignUpExplainsThePassphraseThenTakesOnlyAStrongOneNotFoundInBreaches() {
        // The breach lookup also goes to the local server, so both passphrases below get a fixed
        // answer.
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.BREACH_CHECK_BASE_URL_KEY, server.baseUrl()).commit()
        val login = signInWithApple("new@example.org").get()
        // An address with no account gets the passphrase explanation before the passphrase field.
        waitUntil { login.findViewById<View>(R.id.passphrase_explanation_continue_button) != null }
        login.findViewById<View>(R.id.passphrase_explanation_continue_button).performClick()
        waitUntil { login.findViewById<View>(R.id.passphrase_input_field) != null }
        val next = login.findViewById<View>(R.id.continue_button)
        val breachCheck = login.findViewById<View>(R.id.check_password_hibp_events)

        // Strong, but known from breaches: the check says so and Continue stays off.
        login.findViewById<TextView>(R.id.passphrase_input_field).text = "correcthorsebatterystaple"
        // The breach-check control is waited on after each new passphrase before it is clicked.
        waitUntil { breachCheck.isShown }
        breachCheck.performClick()
        waitUntil { login.findViewById<View>(R.id.hibp_info).isShown }
        assertEquals(login.getString(R.string.password_was_breached_message),
            login.findViewById<TextView>(R.id.password_strength_warning).text.toString())
        // A breached passphrase keeps Continue disabled even though it passes the strength rules.
        assertFalse(next.isEnabled)

        login.findViewById<TextView>(R.id.passphrase_input_field).text = "violet tractor under nine moons"
        waitUntil { breachCheck.isShown }
        breachCheck.performClick()
        // Continue becomes enabled only after the breach check clears the second passphrase.
        waitUntil { next.isEnabled }
        next.performClick()

        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).resultCode)
        // A new local name that hides the field: this is the account the sign-up created.
        val account = server.findAccount("new@example.org")!!
        // The backend stores the passphrase typed during sign-up.
        assertEquals("violet tractor under nine moons", account.password)
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
        // Back on the main screen, with the backend gone, the drawer shows the plan the sign-up answered.
        server.stop()
        main.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = main.get().findViewById<NavigationView>(R.id.navigation_view)
        // After sign-up the drawer shows a PremiumMenuHeader in place of the no-account one, and
        // `first` throws if it is missing.
        val header = (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is PremiumMenuHeader }
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.trial_label).visibility)
    }

    @Test
    fun forgotPassphraseMailsTheResetLinkToTheEmailTyped() {
        val login = signInWithApple("ann@example.org").get()
        waitUntil { login.findViewById<View>(R.id.passphrase_input_field) != null }
        login.findViewById<View>(R.id.forgot_password_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The forgot-passphrase click opens an AlertDialog whose text field takes the email
        // address.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.editTextDialog)!!.text = "ann@example.org"
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The backend marks the account once it sends the reset mail, and the sign-in still does
        // not complete.
        waitUntil { account.data[AuthEndpoints.RESET_MAIL_SENT] == true }
        assertFalse(storage.isLoggedIn)
    }
}
