/*
 * Drives the first-launch welcome carousel, the registration form and the other sign-up entry
 * points under Robolectric, with all network calls sent to a BackendServer started for each test.
 * startBackend stores the server's base URL under both the sync key and the breach-check key
 * before the test body builds any activity, and stopBackend shuts the server down afterwards.
 * Tests act through click and type, which drain the main looper after each action. They read the
 * current screen with destination from the welcome nav host, and they use until to poll for work
 * that finishes off the main thread.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.SignInHubActivity
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter
import com.server.auditor.ssh.client.saveScreen
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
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
import org.robolectric.annotation.GraphicsMode
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The first launch's welcome flow and registration, from the splash on, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class WelcomeAndRegistrationTest {

    /**
     * Set anew by startBackend before each test and stopped by stopBackend after it, so no
     * accounts carry over between tests.
     */
    private lateinit var server: BackendServer
    /**
     * openRegistration types this address, the single sign-on answers carry it, and the register
     * and conflict tests look it up on the server.
     */
    private val email = "new.user@example.com"

    @Before
    fun startBackend() {
        // Port 0 lets the system pick a free port, and baseUrl() reports the one actually bound.
        server = BackendServer.start(0)
        // commit() writes synchronously, so both URLs are stored before the first activity reads
        // them; registration and sync read one key, and the breach lookup reads the other.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl())
            .putString(RetrofitHelper.BREACH_CHECK_BASE_URL_KEY, server.baseUrl())
            .commit()
    }

    @After
    fun stopBackend() = server.stop()

    @Test
    fun firstLaunchOpensWelcomeOverMainScreenOnlyOnce() {
        // The first launch ends with the welcome screen over the main screen. A second launch in
        // the same test opens only the main screen, because the first run's stored state carries
        // over.
        assertEquals(listOf(SshNavigationDrawerActivity::class.java.name, WelcomeActivity::class.java.name), launch())
        assertEquals(listOf(SshNavigationDrawerActivity::class.java.name), launch())
    }

    /** The activities a start from the launcher opens, in order. */
    private fun launch(): List<String?> {
        // setup() runs create, start and resume on the splash.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Advances the main looper's clock six seconds, so starts the splash posts with a delay
        // run before the started intents are read.
        idle(Duration.ofSeconds(6))
        // nextStartedActivity hands out the latest start first
        return generateSequence { shadowOf(splash).nextStartedActivity }.map { it.component?.className }.toList().reversed()
    }

    @Test
    fun freeSetupFromTheCarouselEndsOnFreePlan() {
        val welcome = startWelcome()
        // One next tap per slide moves past the last slide. The second of idle after each tap lets
        // delayed work from the slide change run.
        repeat(WelcomeScreenPresenter.SLIDES.size) {
            click(welcome, R.id.next_button)
            idle(Duration.ofSeconds(1))
        }
        assertEquals(R.id.pickYourSetup, destination(welcome))
        // Continue stays disabled until a setup option is picked.
        assertFalse(welcome.findViewById<View>(R.id.continue_button).isEnabled)
        click(welcome, R.id.free_option)
        click(welcome, R.id.continue_button)
        assertEquals(R.id.freeSuccessScreen, destination(welcome))

        // The continue button on the success screen finishes the welcome activity and stores the
        // welcome flag and the plan.
        click(welcome, R.id.continue_button)
        assertTrue(welcome.isFinishing)
        val preferences = AppStorage.getInstance().preferences
        assertTrue(preferences.getBoolean(WelcomeScreenPresenter.WELCOME_SCREEN_KEY, false))
        assertEquals("Free", preferences.getString("user_plan", null))
    }

    @Test
    fun registerNewAccountSignsInAndStartsProTrialWithConfetti() {
        // A group stored before registering. Once it gets a server id, the first sync after
        // sign-in has uploaded it.
        val group = GroupDBModel("prod", null, null, null).apply { status = 2 }
        App.getInstance().groupDBAdapter.add(group)
        val welcome = openRegistration()
        type(welcome, R.id.edit_text_password, "violet-kayak-mirror-42")
        // The register button only enables once the password checks finish, so the test polls
        // instead of draining the looper once.
        until { welcome.findViewById<View>(R.id.login_button).isEnabled }
        click(welcome, R.id.login_button)
        // Registration, sign-in and the move to the success screen complete asynchronously.
        until { destination(welcome) == R.id.proTrialAccountSuccessfullyRegistered }

        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.confetti).visibility)
        // The server returns the account only for a matching email and password, so the next line
        // expects null for a wrong password.
        val account = server.account(email, "violet-kayak-mirror-42")
        assertNotNull("the new account signs in with its password", account)
        assertNull(server.account(email, "other"))
        // The device is signed in to it: its key stored, activated, and the first sync sent what was stored before.
        assertEquals(account!!.devices.single().apiKey, AppStorage.getInstance().apiKey!!.key)
        // Polled because sync runs in the background; the group's idOnServer stays null until the
        // server has accepted it.
        until { App.getInstance().groupDBAdapter.getItemByLocalId(group.idInDatabase)!!.idOnServer != null }
        click(welcome, R.id.done_button)
        assertTrue(welcome.isFinishing)

        // A main screen built after the flow reads the stored account, so its drawer shows the
        // premium header with the email. first() throws if no header is a PremiumMenuHeader.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        val premium = (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is PremiumMenuHeader }
        assertEquals(View.VISIBLE, premium.visibility)
        assertEquals(email, premium.findViewById<TextView>(R.id.username).text.toString())
    }

    @Test
    fun backFromRegistrationReturnsToTheCarousel() {
        val welcome = openRegistration() as WelcomeActivity
        // Goes through the dispatcher as a system back press would, which pops registration off
        // the nav stack.
        welcome.onBackPressedDispatcher.onBackPressed()
        idle(Duration.ZERO)
        assertEquals(R.id.welcomeScreen, destination(welcome))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun appleSignUpFromRegistrationOpensTheSingleSignOnSignUp() {
        // signUpWith taps the Apple button, checks that the web view activity was started for a
        // result, and hands back this intent with result code 1. The passphrase explanation comes
        // before the single sign-on form.
        val welcome = signUpWith(R.id.apple_sign_up_button, AppleSsoWebViewActivity::class.java, 1,
            Intent().putExtra("apple_sso_firebase_token_key", "token-of-$email").putExtra("apple_sso_email_key", email))
        // NATIVE graphics mode lets the views draw real pixels for the saved screens.
        saveScreen(welcome, "passphrase-explanation")
        click(welcome, R.id.passphrase_explanation_continue_button)
        assertEquals(R.id.singleSignOnSignUp, destination(welcome))
        saveScreen(welcome, "single-sign-on-sign-up")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun googleSignUpFromRegistrationOpensTheSingleSignOnSignUp() {
        // The Google sign-in activity answers with RESULT_OK, an ID token and the email.
        val welcome = signUpWith(R.id.google_sign_up_button, SignInHubActivity::class.java, Activity.RESULT_OK,
            Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-token").putExtra(GoogleSignIn.EXTRA_EMAIL, email))
        click(welcome, R.id.passphrase_explanation_continue_button)
        assertEquals(R.id.singleSignOnSignUp, destination(welcome))
        saveScreen(welcome, "google-single-sign-on-sign-up")
    }

    /** The carousel's sign-up, where the user taps [button] and the sign-in page it opens ([page]) answers for a new email. */
    private fun signUpWith(button: Int, page: Class<*>, resultCode: Int, answer: Intent): Activity {
        val welcome = startWelcome()
        click(welcome, R.id.sign_up_button)
        click(welcome, button)
        // Null if nothing was started for a result, and that fails the test at the next line.
        val started = shadowOf(welcome).nextStartedActivityForResult
        assertEquals(page.name, started.intent.component?.className)
        // Delivers answer to the welcome activity as if the sign-in page had finished with
        // resultCode.
        shadowOf(welcome).receiveResult(started.intent, resultCode, answer)
        // The switch to the passphrase explanation doesn't happen within a single drain, so it is
        // polled.
        until { destination(welcome) == R.id.passphraseExplanation }
        return welcome
    }

    @Test
    fun continueWithoutAccountEndsOnFreePlan() {
        val welcome = startWelcome()
        click(welcome, R.id.sign_up_button)
        // Skipping registration goes straight to the free success screen and stores the skip flag.
        click(welcome, R.id.continue_without_account_button)
        assertEquals(R.id.freeSuccessScreen, destination(welcome))
        assertTrue(AppStorage.getInstance().preferences.getBoolean("is_registration_skipped", false))
    }

    @Test
    fun weakPasswordIsRefused() {
        val welcome = openRegistration()
        // This password is rated weak locally: the warning shows, register stays disabled, and the
        // breach-check link stays hidden.
        type(welcome, R.id.edit_text_password, "password1")
        until { welcome.findViewById<TextView>(R.id.password_strength_warning).text.isNotEmpty() }

        assertEquals("This is a very common password.", welcome.findViewById<TextView>(R.id.password_strength_warning).text.toString())
        assertFalse(welcome.findViewById<View>(R.id.login_button).isEnabled)
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.check_password_hibp_events).visibility)
        // Tapping the disabled button does nothing, so a second later the form is still the
        // current screen.
        click(welcome, R.id.login_button)
        idle(Duration.ofSeconds(1))
        assertEquals(R.id.registration, destination(welcome))
        // A non-null result means the email was still free for register, so the tap created no
        // account.
        assertNotNull("no account was created", server.register(email, "other"))
    }

    @Test
    fun breachedPasswordIsFlaggedAndRefused() {
        val welcome = openRegistration()
        // This passphrase passes the strength check, so register stays enabled until the breach
        // lookup has been run.
        type(welcome, R.id.edit_text_password, "correcthorsebatterystaple")
        until { welcome.findViewById<View>(R.id.check_password_hibp_events).visibility == View.VISIBLE }
        assertTrue(welcome.findViewById<View>(R.id.login_button).isEnabled)

        // The tap runs the breach lookup against the breach-check URL set in startBackend. Once
        // hibp_info shows, the warning holds the breached message and register is disabled.
        click(welcome, R.id.check_password_hibp_events)
        until { welcome.findViewById<View>(R.id.hibp_info).visibility == View.VISIBLE }
        assertEquals(
            welcome.getString(R.string.password_was_breached_message),
            welcome.findViewById<TextView>(R.id.password_strength_warning).text.toString()
        )
        assertFalse(welcome.findViewById<View>(R.id.login_button).isEnabled)
    }

    @Test
    fun passwordNotInBreachesKeepsRegisterEnabled() {
        val welcome = openRegistration()
        type(welcome, R.id.edit_text_password, "violet-kayak-mirror-42")
        until { welcome.findViewById<View>(R.id.check_password_hibp_events).visibility == View.VISIBLE }
        // A password the lookup doesn't report keeps register enabled and shows the not-breached
        // message in the first suggestion line.
        click(welcome, R.id.check_password_hibp_events)
        until { welcome.findViewById<View>(R.id.hibp_info).visibility == View.VISIBLE }

        assertEquals(
            welcome.getString(R.string.password_is_not_pwned_message),
            welcome.findViewById<TextView>(R.id.password_strength_suggestion1).text.toString()
        )
        assertTrue(welcome.findViewById<View>(R.id.login_button).isEnabled)
    }

    @Test
    fun takenEmailOffersSignIn() {
        // Registering the email first makes the app's own register call meet an existing account.
        server.register(email, "earlier-password")
        val welcome = openRegistration()
        type(welcome, R.id.edit_text_password, "violet-kayak-mirror-42")
        until { welcome.findViewById<View>(R.id.login_button).isEnabled }
        click(welcome, R.id.login_button)
        // The as? cast yields null while no AlertDialog is showing, so polling continues until the
        // dialog titled with the existing-account string appears.
        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == welcome.getString(R.string.existing_account) }
        assertEquals(R.id.registration, destination(welcome))
        // The form stays open with the email field still editable.
        assertTrue(welcome.findViewById<View>(R.id.edit_text_login).isEnabled)
    }

    @Test
    fun upsellCreateAccountOpensRegistration() {
        // The upsell's create-account button starts LoginActivity, and building that activity from
        // the intent lands directly on registration.
        val upsell = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        upsell.findViewById<View>(R.id.create_account_button).performClick()
        val intent = shadowOf(upsell).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val host = login.supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment
        assertEquals(R.id.registration, host.navController.currentDestination?.id)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.edit_text_login).visibility)
    }

    @Test
    fun drawerSignInOffersSignUp() {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is NoAccountMenuHeader }.performClick()
        // Clicking the no-account header starts LoginActivity. Its sign-up button then moves
        // LoginActivity's own nav host to registration.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle(Duration.ZERO)
        login.findViewById<View>(R.id.sign_up_button).performClick()
        idle(Duration.ZERO)
        val host = login.supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment
        assertEquals(R.id.registration, host.navController.currentDestination?.id)
    }

    /**
     * visible() attaches the window so views lay out and take clicks. The zero-length idle runs
     * the work that startup posted.
     */
    private fun startWelcome(): Activity =
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().visible().get().also { idle(Duration.ZERO) }

    /** From the carousel's sign-up button to the registration form with the email typed. */
    private fun openRegistration(): Activity {
        val welcome = startWelcome()
        click(welcome, R.id.sign_up_button)
        assertEquals(R.id.registration, destination(welcome))
        // The password field stays hidden until an email is typed, and typing the email shows it.
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.password_input_layout).visibility)
        type(welcome, R.id.edit_text_login, email)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.password_input_layout).visibility)
        return welcome
    }

    /**
     * The cast to WelcomeActivity throws for any other activity. The result is null while the
     * controller has no current destination.
     */
    private fun destination(activity: Activity): Int? =
        ((activity as WelcomeActivity).supportFragmentManager.findFragmentById(R.id.welcome_nav_host) as NavHostFragment)
            .navController.currentDestination?.id

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // A zero duration runs only tasks already due, and delayed tasks stay queued.
        idle(Duration.ZERO)
    }

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        idle(Duration.ZERO)
    }

    private fun idle(duration: Duration) {
        // Advances the main looper's clock by duration and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(duration)
    }

    /** Lets the main looper run until the condition holds: work on other threads posts back to it. */
    private fun until(condition: () -> Boolean) {
        // The deadline is wall-clock time because background threads run in real time. Each round
        // sleeps 20 ms and then advances the looper 50 ms to run what those threads posted,
        // failing once 30 seconds have passed.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle(Duration.ofMillis(50))
        }
    }
}
