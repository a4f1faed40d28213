/*
 * Robolectric tests of a signed-in account's screens, run against a BackendServer started for each
 * test. The @Before hook points the sync base URL at that server, logs in over HTTP and stores the
 * returned username and key, so the app starts signed in. Each test sets the plan both in the
 * device preferences and in the server's profile, then opens the account screen from the main
 * screen's drawer as a user would. It then checks labels, snackbars, dialogs or the server's
 * record. The @After hook resets the minimum app version and stops the server.
 */
package com.server.auditor.ssh.client.account

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.app.App
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.UpdateInfoActivity
import com.server.auditor.ssh.client.settings.SyncSettingsActivity
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import crypto.CryptoUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import kotlinx.coroutines.runBlocking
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The account screen of a signed-in account against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {

    private lateinit var server: BackendServer
    private val email = "ann@example.com"

    @Before
    fun signIn() {
        server = BackendServer.start(0)
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl())
            .commit()
        // Logs in directly over HTTP, not through the app. The api_key object in the JSON answer
        // supplies the username and key that are then stored under hex-encoded names.
        val request = Request.Builder().url(server.baseUrl() + "api/v4/auth/login/")
            .post("""{"email":"$email","password":"secret-1"}""".toRequestBody("application/json".toMediaType())).build()
        val apiKey = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }.getJSONObject("api_key")
        AppStorage.getInstance().keyValueStorage.apply {
            put(CryptoUtils.toHex("api_username"), apiKey.getString("username").toByteArray())
            put(CryptoUtils.toHex("api_key"), apiKey.getString("key").toByteArray())
        }
    }

    @After
    fun stop() {
        // Sets the minimum version back to 1.0 after outdatedAppIsPromptedToUpdateAndMaySignOut
        // raised it to 99.0, then stops the server.
        server.setMinimumAppVersion("1.0")
        server.stop()
    }

    /**
     * Held as a field so the log-out test can drive the main screen back to resumed after the
     * account screen finishes.
     */
    private lateinit var main: ActivityController<SshNavigationDrawerActivity>

    /**
     * Returns the first drawer header that is an instance of type. If none matches, first throws
     * NoSuchElementException and the test fails.
     */
    private fun header(type: Class<*>): View = main.get().findViewById<NavigationView>(R.id.navigation_view)
        .let { nav -> (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { type.isInstance(it) } }

    /** As a user does: the main screen's drawer header of the signed-in account opens the account screen. */
    private fun openAccountScreen(): FragmentNavigationContainerActivity {
        main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        // The main screen reads the account anew (the answer carries the backend's time).
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms, for up to 10 seconds, until key_account_now is written, because the
        // account read does not finish on the main looper. Idling afterwards lets work posted from
        // that read run before the header is clicked.
        while (AppStorage.getInstance().preferences.getString("key_account_now", null) == null && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        header(PremiumMenuHeader::class.java).performClick()
        // The header click only starts an intent; the account screen is built from it by hand.
        val intent = shadowOf(main.get()).nextStartedActivity
        return Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Formats millis as ISO 8601 in UTC. XXX prints Z for a zero offset, so isoDate(0) gives
     * 1970-01-01T00:00:00Z.
     */
    private fun isoDate(millis: Long) =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    /** The plan as this device stored it and the backend reports it when the main screen reads the account. */
    @Suppress("UNCHECKED_CAST")
    private fun plan(userType: String, from: Long, until: Long) {
        AppStorage.getInstance().preferences.edit().putString("key_account_user_type", userType)
            .putString("key_user_account_period_from", isoDate(from)).putString("key_user_account_period_until", isoDate(until)).commit()
        // Changes in place the profile map the server holds for this account.
        val profile = server.findAccount(email)!!.data["profile"] as MutableMap<String, Any>
        // The device keeps the full type while the server gets it without the suffix: "Premium
        // expired" becomes "Premium", and "Trial" stays as it is.
        profile.putAll(mapOf("user_type" to userType.removeSuffix(" expired"), "period_from" to isoDate(from), "period_until" to isoDate(until)))
    }

    @Test
    fun accountScreenShowsPlanAndTimeLeftOfTheTrial() {
        val now = System.currentTimeMillis()
        // The trial started a day ago and ends 3 days and 1 hour from now. The extra hour keeps
        // the remaining time above three full days while the test runs, so the label reads 3 days.
        plan("Trial", now - 86_400_000L, now + 3 * 86_400_000L + 3_600_000L)

        val activity = openAccountScreen()

        assertEquals(email, activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Pro trial", activity.findViewById<TextView>(R.id.subscription_title).text.toString())
        assertEquals("3 days left in trial", activity.findViewById<TextView>(R.id.expire_info_label).text.toString())
    }

    @Test
    fun timeLeftShowsItsLargestUnitAndAnEndedTrialStaysEnded() {
        val now = System.currentTimeMillis()
        val preferences = AppStorage.getInstance().preferences
        // With 5 hours and 1 minute left, the label shows only hours, the largest unit, and the
        // user type Premium appears as Pro.
        plan("Premium", now - 86_400_000L, now + 5 * 3_600_000L + 60_000L)
        val activity = openAccountScreen()
        val expiry = activity.findViewById<TextView>(R.id.expire_info_label)
        assertEquals("Pro", activity.findViewById<TextView>(R.id.subscription_title).text.toString())
        assertEquals("5 hours left", expiry.text.toString())

        // The backend marks the trial ended: no time is left, whatever the stored end date says.
        preferences.edit().putString("key_account_user_type", "Trial expired").commit()
        // Idles the main looper so the screen's response to the changed preference reaches the
        // label before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Trial expired", expiry.text.toString())
    }

    @Test
    fun endedSubscriptionOffersUpgradeAndRestoreFindsNoPurchase() {
        // The subscription ended an hour ago and the device type carries " expired", while the
        // server is given plain Premium.
        plan("Premium expired", System.currentTimeMillis() - 86_400_000L, System.currentTimeMillis() - 3_600_000L)
        val activity = openAccountScreen()
        assertEquals("Pro", activity.findViewById<TextView>(R.id.subscription_title).text.toString())
        assertEquals("Expired", activity.findViewById<TextView>(R.id.expire_info_label).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.upgrade_button_layout).visibility)

        // The store stand-in holds no purchase: there is nothing to restore.
        val restore = activity.findViewById<View>(R.id.restore_subscription_button)
        assertEquals(View.VISIBLE, restore.visibility)
        // The restore result arrives as a snackbar, read after the looper is idled; the plan label
        // must still read Expired.
        restore.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.no_subscription_found_snackbar),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertEquals("Expired", activity.findViewById<TextView>(R.id.expire_info_label).text.toString())
    }

    @Test
    fun trialAccountsRestoreSaysThereIsNothingToRestore() {
        plan("Trial", System.currentTimeMillis() - 86_400_000L, System.currentTimeMillis() + 86_400_000L)
        val activity = openAccountScreen()
        val restore = activity.findViewById<View>(R.id.restore_subscription_button)
        assertEquals(View.VISIBLE, restore.visibility)
        restore.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The safe calls make a missing snackbar fail as a null-against-text mismatch instead of
        // throwing a NullPointerException.
        assertEquals(activity.getString(R.string.no_subscription_found_snackbar),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString())
    }

    @Test
    fun verifyEmailAsksTheBackendToSendTheMail() {
        val activity = openAccountScreen()
        val verify = activity.findViewById<TextView>(R.id.verify_email_item)
        assertEquals(View.VISIBLE, verify.visibility)

        verify.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the server's verification_mails value for the account. It is polled every 20 ms
        // for up to 5 seconds, because the request completes off the main looper, and it must
        // equal 1.
        val mails = { server.account(email, "secret-1").data["verification_mails"] }
        val end = System.currentTimeMillis() + 5000
        while (mails() == null && System.currentTimeMillis() < end) Thread.sleep(20)

        assertEquals(1, mails())
    }

    @Test
    fun logOutWarnsOfTheDataNotSyncedThenTheDrawerShowsNoAccount() {
        server.findAccount(email)!!.data["email_confirmed"] = true
        val activity = openAccountScreen()
        activity.findViewById<View>(R.id.logout_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The warning names the unsynced data by its label, here Autocomplete suggestions, filled
        // into logout_unsynced_data_message.
        assertEquals(activity.getString(R.string.logout_unsynced_data_message, "Autocomplete suggestions"), message)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Sleeps and idles the main looper in turn, for up to 10 seconds, so both background work
        // and posted work can progress until the account screen finishes.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        assertFalse(AppStorage.getInstance().isLoggedIn)
        // Back on the main screen.
        main.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, header(NoAccountMenuHeader::class.java).visibility)
        // The sync settings show nothing of the account, as on a fresh install.
        main.get().findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.sync_settings, 0)
        // The menu action only starts an intent; the settings activity is built from it.
        val settings = Robolectric.buildActivity(SyncSettingsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        assertEquals("Email not verified", settings.findViewById<TextView>(R.id.user_label).text.toString())
        assertEquals(settings.getString(R.string.sync_settings_never_synced), settings.findViewById<TextView>(R.id.last_sync).text.toString())
    }

    @Test
    fun outdatedAppIsPromptedToUpdateAndMaySignOut() {
        // With the minimum raised to 99.0, a full sync, waited for with join, must start
        // UpdateInfoActivity from the application context.
        server.setMinimumAppVersion("99.0")
        runBlocking { App.getInstance().syncServiceHelper.startFullSync().join() }

        val prompt = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(UpdateInfoActivity::class.java.name, prompt.component!!.className)
        val activity = Robolectric.buildActivity(UpdateInfoActivity::class.java, prompt).setup().get()
        activity.findViewById<View>(R.id.install_update_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No store app on this device: the prompt says so.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_store_message).visibility)

        activity.findViewById<View>(R.id.logout_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds, because the sign-out can complete after the looper has been
        // idled.
        while (AppStorage.getInstance().isLoggedIn && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse(AppStorage.getInstance().isLoggedIn)
    }
}
