package com.server.auditor.ssh.client.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader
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

/** Single sign-on from the drawer's sign-in screen: Apple's answer, then the encryption passphrase. */
@RunWith(RobolectricTestRunner::class)
class SingleSignOnTest {
    private lateinit var server: BackendServer
    private lateinit var account: BackendServer.Account
    private val storage = AppStorage.getInstance()

    @Before
    fun setUp() {
        server = BackendServer.start(0)
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        account = server.account("ann@example.org", "my passphrase")
    }

    @After
    fun tearDown() = server.stop()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }

    /** The drawer's sign-in screen, where the user taps "Sign in with Apple" and Apple answers with a token for [email]. */
    private fun signInWithApple(email: String): ActivityController<LoginActivity> {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val nav = main.get().findViewById<NavigationView>(R.id.navigation_view)
        (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is NoAccountMenuHeader }.performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        login.get().findViewById<View>(R.id.apple_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val apple = shadowOf(login.get()).nextStartedActivityForResult
        assertEquals(AppleSsoWebViewActivity::class.java.name, apple.intent.component?.className)
        val answer = Intent().putExtra("apple_sso_firebase_token_key", "token-of-$email").putExtra("apple_sso_email_key", email)
        shadowOf(login.get()).receiveResult(apple.intent, 1, answer)
        return login
    }

    private fun enterPassphrase(login: Activity, passphrase: String) {
        login.findViewById<TextView>(R.id.passphrase_input_field).text = passphrase
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<View>(R.id.continue_button).performClick()
    }

    @Test
    fun appleSignInOfAnExistingAccountAsksForThePassphraseAndSignsIn() {
        val login = signInWithApple("ann@example.org")
        waitUntil { login.get().findViewById<View>(R.id.passphrase_input_field) != null }
        assertFalse(login.get().findViewById<View>(R.id.continue_button).isEnabled)
        enterPassphrase(login.get(), "my passphrase")

        waitUntil { login.get().isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login.get()).resultCode)
        assertEquals("ann@example.org", storage.apiKey!!.username)
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
    }

    @Test
    fun wrongPassphraseShowsTheBackendsMessageAndSignsNothingIn() {
        val login = signInWithApple("ann@example.org")
        waitUntil { login.get().findViewById<View>(R.id.passphrase_input_field) != null }
        enterPassphrase(login.get(), "wrong")
        val layout = login.get().findViewById<TextInputLayout>(R.id.passphrase_input_layout)
        waitUntil { layout.error != null }
        assertEquals("Wrong passphrase.", layout.error.toString())
        assertFalse(storage.isLoggedIn)
        assertTrue(account.devices.isEmpty())
    }
}
