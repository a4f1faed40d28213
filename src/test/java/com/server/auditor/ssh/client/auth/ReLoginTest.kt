/*
 * Tests the re-login flow for a device whose key the backend no longer accepts. refusedDeviceKey
 * signs the device in with a registered key, removes that device on the server and runs a full
 * sync, so the app records an auth error. openReLogin then builds the main screen, finds the
 * intent with action masterPasswordFlow among the activities it started, and builds the re-login
 * screen from it. The tests sign in again with the password, with the password plus a two-factor
 * code, or log out. Each checks the finishing result code and what AppStorage holds afterwards.
 */
package com.server.auditor.ssh.client.auth

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import backend.AuthEndpoints
import backend.BackendServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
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

/** A device whose key the backend refused signs in again on the re-login screen, or logs out. */
@RunWith(RobolectricTestRunner::class)
class ReLoginTest {
    /**
     * lateinit because refusedDeviceKey creates both before each test; reading them earlier
     * throws.
     */
    private lateinit var server: BackendServer
    private lateinit var account: BackendServer.Account
    private val storage = AppStorage.getInstance()

    @Before
    fun refusedDeviceKey() {
        server = BackendServer.start(0)
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        account = server.account("ann@example.org", "correct horse")
        val device = server.addDevice(account, "phone")
        storage.keyValueStorage.put(AppStorage.API_USERNAME, account.email.toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, device.apiKey.toByteArray())
        // The email stored here is what the re-login screen pre-fills, as the first test asserts.
        storage.preferences.edit().putString("key_account_email", account.email).commit()
        // Removing the device invalidates its stored key, so the full sync that follows is refused
        // and must leave isAuthError set.
        server.removeDevice(device)
        runBlocking { App.getInstance().syncServiceHelper.startFullSync().join() }
        assertTrue(storage.isAuthError)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Besides polling for up to 10 seconds, it idles the looper once more after the loop, so work
     * posted around the last change has run before the assertion.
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

    /** The main screen sees the refused key and opens the re-login screen. */
    private fun openReLogin(): FragmentNavigationContainerActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // The main screen may start several activities. Intents are taken one by one until the
        // masterPasswordFlow action appears, and the loop also stops when the recorded intents run
        // out and null is returned.
        var intent: Intent? = shadowOf(main).nextStartedActivity
        while (intent != null && intent.action != "masterPasswordFlow") intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun signsInAgainWithThePasswordAndSyncsOn() {
        val reLogin = openReLogin()
        assertEquals(account.email, reLogin.findViewById<TextView>(R.id.email_input_field).text.toString())
        // The first continue press moves from the email step to the password step.
        reLogin.findViewById<TextView>(R.id.continue_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val passwordLayout = reLogin.findViewById<TextInputLayout>(R.id.master_password_input_layout)
        reLogin.findViewById<TextView>(R.id.master_password_input_field).text = "wrong"
        reLogin.findViewById<TextView>(R.id.continue_button).performClick()
        waitUntil { passwordLayout.error != null }
        assertEquals("Wrong email or password.", passwordLayout.error.toString())

        reLogin.findViewById<TextView>(R.id.master_password_input_field).text = "correct horse"
        reLogin.findViewById<TextView>(R.id.continue_button).performClick()
        waitUntil { reLogin.isFinishing }
        // The screen must finish with result code 191.
        assertEquals(191, shadowOf(reLogin).resultCode)
        // The original device was removed in setup, so single() is the device added by this
        // sign-in, and its key must now be the stored one.
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
        assertFalse(storage.isAuthError)
        // The device must be back on its server account, not switched to a local one.
        assertFalse(storage.isLocalAccount)
    }

    @Test
    fun twoFactorAccountGivesItsCodeAfterThePassword() {
        account.data[AuthEndpoints.TOTP_SECRET] = "authenticator-secret"
        val reLogin = openReLogin()
        reLogin.findViewById<TextView>(R.id.continue_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        reLogin.findViewById<TextView>(R.id.master_password_input_field).text = "correct horse"
        reLogin.findViewById<TextView>(R.id.continue_button).performClick()
        waitUntil { reLogin.findViewById<View>(R.id.two_factor_code) != null }
        // While the code is still pending, the auth error stays set, so the password alone does
        // not complete the sign-in.
        assertTrue(storage.isAuthError)

        // Computed from the same secret at the current time, so the backend accepts it.
        reLogin.findViewById<TextView>(R.id.two_factor_code).text = AuthEndpoints.totp("authenticator-secret", System.currentTimeMillis())
        reLogin.findViewById<View>(R.id.two_factor_next_button).performClick()
        waitUntil { reLogin.isFinishing }
        assertEquals(191, shadowOf(reLogin).resultCode)
        assertEquals(account.devices.single().apiKey, storage.apiKey!!.key)
    }

    @Test
    fun logoutWarnsOfTheDataNotSyncedAndDeletesIt() {
        // The host added with status 2 is expected in the logout warning as one host not yet
        // synced.
        val host = HostDBModel().apply { address = "db.example.org"; status = 2 }
        App.getInstance().hostDBAdapter.add(host)
        val reLogin = openReLogin()
        reLogin.findViewById<TextView>(R.id.logout_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The dialog text is passed as the failure message, so a mismatch shows what the dialog
        // said.
        assertTrue(message, message.contains("1 hosts, Autocomplete suggestions"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming must finish the screen with result code 192, leave the device signed out with
        // no auth error, and delete the local hosts.
        waitUntil { reLogin.isFinishing && !storage.isLoggedIn && !storage.isAuthError }
        assertEquals(192, shadowOf(reLogin).resultCode)
        assertTrue(App.getInstance().hostDBAdapter.itemListWhichNotDeleted.isEmpty())
    }
}
