/*
 * Tests turning two-factor sign-in on and off against a local backend. The app is signed in by
 * writing the username and a real device API key straight into storage, skipping the login
 * screens. Disabling starts from the account screen opened with the "accountFlow" action. Enabling
 * goes from the main screen's drawer header to the account screen and then to the provider choice.
 * Each hop reads the intent the previous activity started and replays it into a new controller,
 * then works the screen by view ids. Both directions first check that a wrong password shows an
 * error and leaves the backend's TOTP secret unchanged.
 */
package com.server.auditor.ssh.client.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.AuthEndpoints
import backend.BackendServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Turning two-factor sign-in on and off from the account screen, confirmed by the password. */
@RunWith(RobolectricTestRunner::class)
class TwoFactorTest {
    /**
     * Started when the field is initialised; JUnit creates a new instance for each test, so every
     * test gets its own server, stopped in tearDown.
     */
    private val server = BackendServer.start(0)
    private val storage = AppStorage.getInstance()

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to 10 seconds, running the main looper and sleeping 20 ms between checks;
     * unlike the other tests' version it asserts without a final idle.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun disablingTwoFactorFromTheAccountScreenNeedsThePassword() {
        // The app's local two-factor flag is turned on to match the backend account, which gets a
        // TOTP secret just below.
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl())
            .putBoolean("settingsTwoFactorEnabled", true).commit()
        val account = server.account("ann@example.org", "correct horse")
        account.data[AuthEndpoints.TOTP_SECRET] = "authenticator-secret"
        // Username and device key are stored as bytes; the key comes from a device registered on
        // the backend, so the account screen's requests are accepted.
        storage.keyValueStorage.put(AppStorage.API_USERNAME, "ann@example.org".toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())

        val accountScreen = Robolectric.buildActivity(
            FragmentNavigationContainerActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), FragmentNavigationContainerActivity::class.java).setAction("accountFlow")
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Two-factor is on: the screen's row is gone and its menu offers turning it off.
        assertFalse(accountScreen.findViewById<View>(R.id.change_2fa_state_item).isShown)
        accountScreen.findViewById<View>(R.id.action_bar_custom_right_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The menu shown by the right-hand action bar button; its two-factor item reads "Disable"
        // because the flag is on.
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals("Disable two-factor authentication", menu.findItem(R.id.account_menu_2fa).title.toString())
        assertTrue(menu.findItem(R.id.account_menu_2fa).isVisible)
        menu.performIdentifierAction(R.id.account_menu_2fa, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The menu item starts the two-factor screen with the disable action, which is replayed
        // below.
        val intent = shadowOf(accountScreen).nextStartedActivity
        assertEquals("actionTwoFactorDisable", intent.action)

        val screen = Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, intent).setup().get()
        val passwordLayout = screen.findViewById<TextInputLayout>(R.id.two_factor_disable_password_layout)
        screen.findViewById<TextView>(R.id.two_factor_disable_password).text = "wrong"
        screen.findViewById<View>(R.id.two_factor_disable_button).performClick()
        waitUntil { passwordLayout.error != null }
        assertEquals("Wrong password.", passwordLayout.error.toString())
        // A wrong password leaves the backend's secret in place.
        assertTrue(account.data.containsKey(AuthEndpoints.TOTP_SECRET))

        screen.findViewById<TextView>(R.id.two_factor_disable_password).text = "correct horse"
        screen.findViewById<View>(R.id.two_factor_disable_button).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertFalse(account.data.containsKey(AuthEndpoints.TOTP_SECRET))
        // The default is true, so this passes only if the app actually wrote false.
        assertFalse(storage.preferences.getBoolean("settingsTwoFactorEnabled", true))
    }

    /** Main screen → drawer header → account screen → enable two-factor → the provider choice. */
    private fun openProviderChoiceFromTheMainScreen(): RequireTwoFactorAuthActivity {
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        val account = server.account("ann@example.org", "correct horse")
        storage.keyValueStorage.put(AppStorage.API_USERNAME, "ann@example.org".toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())

        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is PremiumMenuHeader }.performClick()
        val accountScreen = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val toggle = accountScreen.findViewById<TextView>(R.id.change_2fa_state_item)
        // The flag was not set in this path, so the account screen offers enabling.
        assertEquals("Enable two-factor authentication", toggle.text.toString())
        toggle.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(accountScreen).nextStartedActivity
        assertEquals("actionTwoFactorEnable", intent.action)
        return Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, intent).setup().get()
    }

    /**
     * Waits until both provider rows are laid out, then clicks the one whose name text matches;
     * `first` throws if no row matches.
     */
    private fun chooseProvider(screen: RequireTwoFactorAuthActivity, name: String) {
        val providers = screen.findViewById<RecyclerView>(R.id.two_factor_providers)
        waitUntil { providers.childCount == 2 }
        providers.children.first { it.findViewById<TextView>(R.id.two_factor_provider_name).text == name }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun enablingTwoFactorWithAuthyAsksForTheAppFirst() {
        val screen = openProviderChoiceFromTheMainScreen()
        chooseProvider(screen, "Authy")
        screen.findViewById<View>(R.id.install_authy_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Without Authy installed, Continue opens Authy's store page and the password step is not
        // shown.
        assertEquals("https://play.google.com/store/apps/details?id=com.authy.authy", shadowOf(screen).nextStartedActivity.dataString)
        assertEquals(null, screen.findViewById<View>(R.id.two_factor_enable_password))

        // Registers Authy in Robolectric's package manager, so the same button now goes on to the
        // password step and starts no activity.
        shadowOf(screen.packageManager).installPackage(PackageInfo().apply { packageName = "com.authy.authy" })
        screen.findViewById<View>(R.id.install_authy_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertTrue(screen.findViewById<View>(R.id.two_factor_enable_password).isShown)
    }

    @Test
    fun enablingTwoFactorFromTheMainScreenChecksACodeOfTheNewSecret() {
        val screen = openProviderChoiceFromTheMainScreen()
        val account = server.account("ann@example.org", "correct horse")
        chooseProvider(screen, "Authenticator app")
        // Shown right after choosing the authenticator app, with no install step.
        val password = screen.findViewById<TextView>(R.id.two_factor_enable_password)
        val passwordLayout = screen.findViewById<TextInputLayout>(R.id.two_factor_enable_password_layout)
        password.text = "wrong"
        screen.findViewById<View>(R.id.two_factor_enable_button).performClick()
        waitUntil { passwordLayout.error != null }
        assertEquals("Wrong password.", passwordLayout.error.toString())

        password.text = "correct horse"
        screen.findViewById<View>(R.id.two_factor_enable_button).performClick()
        val secret = screen.findViewById<TextView>(R.id.two_factor_enable_secret)
        // A correct password reveals the new secret, which the test reads to compute codes.
        waitUntil { secret.visibility == View.VISIBLE }
        val codeLayout = screen.findViewById<TextInputLayout>(R.id.two_factor_enable_code_layout)
        // Guarantees a code different from the current one: if the current code is "000000",
        // "111111" is typed; otherwise "000000". For example, current code "483920" gives
        // "000000".
        val code = AuthEndpoints.totp(secret.text.toString(), System.currentTimeMillis())
        screen.findViewById<TextView>(R.id.two_factor_enable_code).text = if (code == "000000") "111111" else "000000"
        screen.findViewById<View>(R.id.two_factor_enable_button).performClick()
        waitUntil { codeLayout.error != null }
        // A rejected code does not save the secret on the backend.
        assertFalse(account.data.containsKey(AuthEndpoints.TOTP_SECRET))

        // A fresh code from the shown secret and the current time, computed at the moment it is
        // typed.
        screen.findViewById<TextView>(R.id.two_factor_enable_code).text = AuthEndpoints.totp(secret.text.toString(), System.currentTimeMillis())
        screen.findViewById<View>(R.id.two_factor_enable_button).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The backend now holds exactly the secret the screen showed, and the local flag defaults
        // to false so only a written true passes.
        assertEquals(secret.text.toString(), account.data[AuthEndpoints.TOTP_SECRET])
        assertTrue(storage.preferences.getBoolean("settingsTwoFactorEnabled", false))
    }
}
