/*
 * Tests the choice shown when signing in to a team account while the device already stores a group
 * of its own. setUp starts a local backend, registers a first device called "laptop", and starts
 * the team trial over HTTP with that device's token, so the account already has a team. It then
 * stores one local group. signInToTeam signs in with email and password and stops at the
 * three-button choice, still signed out. Each test presses one button and checks the activity's
 * result, whether the app is signed in, how many groups remain, and what the backend and
 * preferences hold.
 */
package com.server.auditor.ssh.client.auth

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Signing in to a team account while this device holds personal data asks what to do with it. */
@RunWith(RobolectricTestRunner::class)
class TeamSetupRequestTest {
    private lateinit var server: BackendServer
    private lateinit var account: BackendServer.Account
    private val storage = AppStorage.getInstance()
    /**
     * The same group store the app acts on when the user chooses what to do with local data, so
     * the counts below reflect that choice.
     */
    private val groups = App.getInstance().groupDBAdapter

    @Before
    fun setUp() {
        server = BackendServer.start(0)
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        account = server.account("owner@example.org", "team secret")
        // The account's own first device starts the team (the team trial).
        val laptop = server.addDevice(account, "laptop")
        // Sent as the laptop device, with its API key after "DeviceToken ", so the team belongs to
        // the account before the phone signs in.
        val request = Request.Builder().url(server.baseUrl() + "api/v4/teams/trial/")
            .header("Authorization", "DeviceToken " + laptop.apiKey)
            .post("""{"name":"Ops"}""".toRequestBody("application/json".toMediaType())).build()
        // `use` closes the response. Asserting success here makes a failed team setup fail in
        // setUp, not as a confusing failure later.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
        // The one local group the choice applies to; the tests expect itemsCountWhichNotDeleted to
        // count it as 1.
        groups.add(GroupDBModel("personal", null, null, null).apply { status = 2 })
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Waits up to 10 seconds, running the main looper and sleeping 20 ms per round, then idles
     * once more and asserts, so a timeout fails the test.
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

    private fun signInToTeam(): Activity {
        // Built directly, without the drawer, since these tests only need the login screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<TextView>(R.id.edit_text_login).text = "owner@example.org"
        // The email goes in first; Continue leads to the password field that the next lines fill
        // in.
        login.findViewById<View>(R.id.continue_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<TextView>(R.id.edit_text_password).text = "team secret"
        login.findViewById<View>(R.id.sign_in_button).performClick()
        // first_button appears only with the team choice, and the sign-in is not finished until
        // the user picks an option.
        waitUntil { login.findViewById<View>(R.id.first_button) != null }
        assertFalse(storage.isLoggedIn)
        return login
    }

    @Test
    fun addingTheDataToTheTeamFinishesSigningIn() {
        val login = signInToTeam()
        // Adding the data to the team finishes sign-in and keeps the group.
        login.findViewById<View>(R.id.first_button).performClick()
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).resultCode)
        assertTrue(storage.isLoggedIn)
        assertEquals(1, groups.itemsCountWhichNotDeleted)
    }

    @Test
    fun deletingTheDataAfterConfirmingFinishesSigningInWithoutIt() {
        val login = signInToTeam()
        // Deleting asks for confirmation in a dialog; only after its positive button is the group
        // removed and sign-in finished.
        login.findViewById<View>(R.id.second_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { login.isFinishing }
        assertTrue(storage.isLoggedIn)
        assertEquals(0, groups.itemsCountWhichNotDeleted)
    }

    @Test
    fun loggingOutKeepsTheDataAndEndsTheNewDevicesSession() {
        val login = signInToTeam()
        // Logging out cancels the sign-in: the group stays, and the device this sign-in added is
        // gone from the backend, leaving only the laptop.
        login.findViewById<View>(R.id.third_button).performClick()
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        assertFalse(storage.isLoggedIn)
        assertEquals(1, groups.itemsCountWhichNotDeleted)
        assertEquals(listOf("laptop"), account.devices.map { it.name })
        // The stored account email is cleared, so the default null comes back.
        assertNull(storage.preferences.getString("key_account_email", null))
        assertFalse(com.server.auditor.ssh.client.app.TermiusStorage.getInstance().hasTeam())
    }
}
