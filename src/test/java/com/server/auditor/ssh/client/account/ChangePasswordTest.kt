/*
 * Drives the change-password screen under Robolectric against a BackendServer whose account starts
 * with the password "old secret". Before each test, signIn points the app at that server and
 * stores the account's email and the key of a newly added device, so the app starts signed in.
 * openChangePassword then reaches the screen through the drawer and the account screen, and enter
 * fills its fields. Because results arrive asynchronously, waitUntil drains the main looper until
 * a view condition holds. Each test checks both what the screen shows and the password the server
 * account holds afterwards.
 */
package com.server.auditor.ssh.client.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.AuthEndpoints
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sso.IsSsoConnectedRepository

/** Changing the account's password (or a single sign-on account's passphrase) from the account screen. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    /**
     * Started when the class is constructed, and JUnit creates a new instance for each test, so
     * every test gets its own server; tearDown stops it.
     */
    private val server = BackendServer.start(0)
    private val storage = AppStorage.getInstance()
    private val email = "ann@example.org"
    /**
     * The server-side account record; tests read its password and data map directly to see what
     * the backend stored.
     */
    private val account = server.account(email, "old secret")

    @Before
    fun signIn() {
        // Must run before any screen opens so the app's requests reach this test's server.
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        storage.keyValueStorage.put(AppStorage.API_USERNAME, email.toByteArray())
        // Registering a device and storing its key, together with the username, makes the app
        // count as signed in; both values are stored as bytes.
        storage.keyValueStorage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to 10 seconds, idling the main looper every 20 ms so callbacks posted by
     * background work get to run. The final assertTrue checks the condition once more, so a
     * condition still false at the deadline fails the test instead of hanging it.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Main screen → drawer header → account screen → change password. */
    private fun openChangePassword(): AppCompatActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking the header that is a PremiumMenuHeader starts the account screen; first throws
        // if the drawer has no such header.
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is PremiumMenuHeader }.performClick()
        // Robolectric records started intents without launching them, so the account screen is
        // built by hand from the recorded intent.
        val activity = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.change_password_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Fills the three password fields and presses the button. repeat defaults to new, so most
     * calls enter a matching confirmation. Nothing is awaited here, so callers wait for the
     * outcome themselves.
     */
    private fun AppCompatActivity.enter(current: String, new: String, repeat: String = new) {
        findViewById<TextView>(R.id.change_password_current).text = current
        findViewById<TextView>(R.id.change_password_new).text = new
        findViewById<TextView>(R.id.change_password_confirm).text = repeat
        findViewById<View>(R.id.change_password_button).performClick()
    }

    @Test
    fun passwordChangesOnlyWithTheCurrentOne() {
        val screen = openChangePassword()
        val currentLayout = screen.findViewById<TextInputLayout>(R.id.change_password_current_layout)

        // The mismatch error is asserted right after the click with no waiting, so the screen must
        // report it synchronously.
        screen.enter("old secret", "new secret", "other secret")
        assertEquals("The new entries do not match", screen.findViewById<TextInputLayout>(R.id.change_password_confirm_layout).error.toString())

        screen.enter("wrong", "new secret")
        waitUntil { currentLayout.error != null }
        assertEquals("The current password is wrong", currentLayout.error.toString())
        // A refused current password must leave the server's password unchanged.
        assertEquals("old secret", account.password)

        screen.enter("old secret", "new secret")
        // The change-password views disappearing marks the return to the account screen after a
        // successful change.
        waitUntil { screen.findViewById<View>(R.id.change_password_current) == null }
        assertEquals("new secret", account.password)
        // Back on the account screen.
        assertTrue(screen.findViewById<View>(R.id.change_password_item).isShown)
    }

    @Test
    fun twoFactorAccountIsAskedForItsCodeAndWrongTriesAreThrottled() {
        // A TOTP secret on the account turns on two-factor, so the screen must ask for a code
        // before it changes anything.
        account.data[AuthEndpoints.TOTP_SECRET] = "authenticator-secret"
        val screen = openChangePassword()
        val codeLayout = screen.findViewById<View>(R.id.change_password_code_layout)
        val message = screen.findViewById<TextView>(R.id.change_password_message)

        screen.enter("old secret", "new secret")
        waitUntil { codeLayout.visibility == View.VISIBLE }
        // Uses 000000 unless that equals the code computed here for the current time, in which
        // case it uses 111111, so the entered code differs from that computed code.
        screen.findViewById<TextView>(R.id.change_password_code).text = "000000".takeIf { it != AuthEndpoints.totp("authenticator-secret", System.currentTimeMillis()) } ?: "111111"
        screen.findViewById<View>(R.id.change_password_button).performClick()
        waitUntil { message.visibility == View.VISIBLE }
        assertEquals("The code is not valid.", message.text.toString())

        val currentLayout = screen.findViewById<TextInputLayout>(R.id.change_password_current_layout)
        // Five wrong current passwords in a row, each awaited until its error shows. After them,
        // the sixth attempt is refused with a wait time even though it uses the right password,
        // and the password stays unchanged.
        repeat(5) {
            screen.enter("wrong", "new secret")
            waitUntil { currentLayout.error != null }
        }
        screen.enter("old secret", "new secret")
        waitUntil { message.visibility == View.VISIBLE }
        assertTrue(message.text.toString(), message.text.startsWith("Too many attempts. Try again in "))
        assertEquals("old secret", account.password)
    }

    @Test
    fun singleSignOnAccountChangesItsPassphrase() {
        // Set before the screen opens so it comes up in its passphrase form, with the title and
        // error wording asserted below.
        storage.insensitiveKeyValueRepository.edit().putBoolean(IsSsoConnectedRepository.SSO_ENABLED_KEY, true).commit()
        val screen = openChangePassword()
        assertEquals("Change passphrase", screen.findViewById<TextView>(R.id.change_password_title).text.toString())

        screen.enter("wrong", "new passphrase")
        val currentLayout = screen.findViewById<TextInputLayout>(R.id.change_password_current_layout)
        waitUntil { currentLayout.error != null }
        assertEquals("The current passphrase is wrong", currentLayout.error.toString())

        screen.enter("old secret", "new passphrase")
        waitUntil { screen.findViewById<View>(R.id.change_password_current) == null }
        // The passphrase is checked against the same server password field as a normal account,
        // and the new passphrase is stored there.
        assertEquals("new passphrase", account.password)
    }
}
