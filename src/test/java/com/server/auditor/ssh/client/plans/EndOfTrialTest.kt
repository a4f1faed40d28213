/*
 * Drives the end-of-trial flow end to end against a local backend server that is started for each
 * test, with the app's sync base URL pointed at it. setUp creates an account and lets its first
 * device read the account once, which starts the trial. It then moves the trial's end an hour into
 * the past by editing the server's profile map. Each test signs in through the login screen,
 * builds the main screen, waits for it to start the end-of-trial activity and builds that activity
 * from the captured intent. It then taps buttons and checks titles, prices, server-side fields or
 * started intents, with waitUntil pumping the main looper while background requests finish.
 */
package com.server.auditor.ssh.client.plans

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.TermiusPremiumFeaturesListActivity
import com.server.auditor.ssh.client.navigation.handleExpiredSubscription
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant

/** An ended pro trial, as the backend reports it, opens the end-of-trial flow from the main screen. */
@RunWith(RobolectricTestRunner::class)
class EndOfTrialTest {
    private lateinit var server: BackendServer
    private lateinit var account: BackendServer.Account
    /**
     * Server-side profile of the account, fetched in setUp. Tests write period_until and
     * trial_extended into it to steer what the backend reports, and read it back to see what the
     * app's requests changed.
     */
    private lateinit var profile: MutableMap<String, Any>
    /**
     * App-wide storage. Tests write the sync URL into it and read the stored account user type
     * from its preferences.
     */
    private val storage = AppStorage.getInstance()

    @Before
    @Suppress("UNCHECKED_CAST")
    fun setUp() {
        // Each test gets a fresh server, so account state never carries over; tearDown stops it.
        server = BackendServer.start(0)
        // The URL must be stored before any screen is built, so that every request the app makes
        // goes to this server.
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        account = server.account("ann@example.org", "secret")
        // The account's first device reads the account once, which starts its trial; then the trial ends.
        val laptop = server.addDevice(account, "laptop")
        // The same device-token call the app makes, issued directly so that the trial exists
        // before any screen runs.
        val request = Request.Builder().url(server.baseUrl() + "api/v4/account/")
            .header("Authorization", "DeviceToken " + laptop.apiKey).build()
        // Asserting success here makes a failed trial start fail the setup rather than some later,
        // less clear step.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
        profile = account.data["profile"] as MutableMap<String, Any>
        // Instant.toString gives ISO-8601 text. Subtracting 3600 seconds puts the end exactly one
        // hour before now, so the account reads as an ended trial.
        profile["period_until"] = Instant.now().minusSeconds(3600).toString()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls the condition for up to 60 000 ms, draining the main looper on each round and sleeping
     * 20 ms so background threads can make progress. If the condition is still false at the end,
     * the assertion fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more drain after the loop runs any work posted by the step that made the condition
        // true, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }

    /**
     * Signs in through the real two-step login: the email first, then "continue" reveals the
     * password step, then "sign in". The login activity finishing marks the end of a completed
     * sign-in.
     */
    private fun signIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<TextView>(R.id.edit_text_login).text = "ann@example.org"
        login.findViewById<View>(R.id.continue_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<TextView>(R.id.edit_text_password).text = "secret"
        login.findViewById<View>(R.id.sign_in_button).performClick()
        waitUntil { login.isFinishing }
    }

    /** Signs in (unless [signedIn]), opens the main screen and follows it to the end-of-trial screen it starts. */
    private fun openEndOfTrialFromMainScreen(expectedTitle: String = "Your Pro trial has ended", signedIn: Boolean = false): Activity {
        if (!signedIn) signIn()
        // The controller is kept, not just the activity, so that the main screen can later be
        // paused and stopped.
        val controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val main = controller.get()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns from the queue. So the first intent
        // seen is held in started, and the wait ends once that intent targets EndOfTrialActivity.
        waitUntil { started = started ?: shadowOf(main).nextStartedActivity; started?.component?.className == EndOfTrialActivity::class.java.name }
        // The end-of-trial screen now covers the main screen, which stops, as on a device.
        controller.pause().stop()
        // Each account rebuild before the stop may have opened the flow too; those starts are dropped.
        while (shadowOf(main).nextStartedActivity != null) Unit
        // Building from the captured intent passes the screen whatever extras the main screen put
        // on it, as on a device.
        val endOfTrial = Robolectric.buildActivity(EndOfTrialActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With no argument, the screen is expected to open on the trial-ended title; callers
        // override this for other variants.
        assertEquals(expectedTitle, title(endOfTrial))
        return endOfTrial
    }

    /**
     * Returns null when the view is absent, so waits can poll before the view exists without
     * throwing.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun anEndedTeamTrialShowsThePlansWithTheStorePrices() {
        // The account owns the team whose trial has ended.
        account.data["team_id"] = 7
        account.data["team_owner"] = true
        // When the account owns a team, the flow opens on a plan chooser titled "Choose a plan"
        // instead of the trial-ended title.
        val screen = openEndOfTrialFromMainScreen("Choose a plan")
        // The wait is on the yearly price because the store prices arrive asynchronously; the
        // other labels are read after it.
        waitUntil { text(screen, R.id.yearly_price) == "\$99.00 / year" }
        assertEquals("Your team trial has ended", text(screen, R.id.expired_plan_type_info))
        assertEquals("\$9.99 / month", text(screen, R.id.monthly_price))
        // 9.99 × 12 = 119.88 a month-billed year, against 99.00 yearly; the saving is 20.88 /
        // 119.88 ≈ 17.4 %, shown as 17%.
        assertEquals("Save 17%", text(screen, R.id.discount_label))

        // The plan cards open on the recommended yearly one; a dot shows another card and the bottom part it brings.
        val carousel = screen.findViewById<ViewPager2>(R.id.plan_cards_carousel)
        // A ViewPager2's first child is its internal RecyclerView. Its view holders give the card
        // views, which are read as TextViews.
        val cards = carousel.getChildAt(0) as RecyclerView
        // Taps the dot for the position and waits until the pager has settled there and the holder
        // is bound, then returns that card's text.
        fun card(position: Int): String {
            screen.findViewById<TabLayout>(R.id.dot_indicator).getTabAt(position)!!.view.performClick()
            waitUntil { carousel.currentItem == position && cards.findViewHolderForAdapterPosition(position) != null }
            return (cards.findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
        }
        // The carousel starts on card 2 before any dot is tapped.
        assertEquals(2, carousel.currentItem)
        // The order visits cards 2, 3 and then 0, so the Starter card is the one shown when the
        // next line checks the downgrade button.
        assertEquals(listOf("\$20.00 / month", "\$30.00 / month", "Starter"), listOf(card(2), card(3), card(0)))
        assertTrue(screen.findViewById<View>(R.id.downgrade_button).isShown && !screen.findViewById<View>(R.id.monthly_price).isShown)
        // 99.00 a year over 12 months is 8.25 a month. Showing card 1 swaps the bottom part back
        // to the monthly price.
        assertEquals("\$8.25 / month", card(1))
        assertTrue(screen.findViewById<View>(R.id.monthly_price).isShown && !screen.findViewById<View>(R.id.downgrade_button).isShown)

        // Team and Business plans are bought on the account's web page.
        screen.findViewById<View>(R.id.buy_business_plan_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The business plan button starts a browser intent rather than an in-app purchase.
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The account's email is carried as a query parameter on the web page's URL.
        assertEquals("https://account.vendor.example/?email=ann@example.org", page.dataString)

        screen.findViewById<View>(R.id.back_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Back closes the chooser directly.
        assertTrue(screen.isFinishing)
    }

    /**
     * Returns null when the screen has no title view, so callers can poll while it is rebuilding.
     */
    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.title)?.text?.toString()

    @Test
    fun aTrialThatEndsAfterSigningInOpensItsFlowOnTheNextStart() {
        // Saves the ended date and sets the end an hour ahead, so that sign-in stores the user
        // type "Trial". Then it puts the ended date back. The flow still opening shows that the
        // main screen acts on the backend's current answer, not only on the type stored at
        // sign-in.
        val ended = profile["period_until"]!!
        profile["period_until"] = Instant.now().plusSeconds(3600).toString()
        signIn()
        assertEquals("Trial", storage.preferences.getString("key_account_user_type", ""))
        profile["period_until"] = ended
        // signedIn = true skips a second login, since the session from above is reused.
        openEndOfTrialFromMainScreen(signedIn = true)
    }

    @Test
    fun expiredTrialOpensTheOfferAndTheBackendExtendsTheTrial() {
        val screen = openEndOfTrialFromMainScreen()
        // The primary button asks the backend to extend the trial.
        screen.findViewById<View>(R.id.primary_button).performClick()
        waitUntil { title(screen) == "Your trial is extended" }
        // The request changed server-side state: the flag is set and the trial's end now lies in
        // the future.
        assertEquals(true, profile["trial_extended"])
        assertTrue(Instant.parse(profile["period_until"] as String).isAfter(Instant.now()))
        // The account is read again: the trial runs, so the main screen will not offer the extension again.
        waitUntil { storage.preferences.getString("key_account_user_type", "") == "Trial" }
        // On the success state, the same button closes the screen.
        screen.findViewById<View>(R.id.primary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anAlreadyExtendedTrialIsRejectedAndATeamAccountIsRefused() {
        // Set before the screen opens, so the first extension request is rejected.
        profile["trial_extended"] = true
        val screen = openEndOfTrialFromMainScreen()
        screen.findViewById<View>(R.id.primary_button).performClick()
        waitUntil { title(screen) == "The trial cannot be extended" }

        // A team account may not extend the pro trial at all: it is told so.
        profile["trial_extended"] = false
        account.data["team_id"] = 7
        // A second screen is built from the same intent, because the first one stays on its
        // rejected state. The server changes made above apply to the new request.
        val again = Robolectric.buildActivity(EndOfTrialActivity::class.java, screen.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        again.findViewById<View>(R.id.primary_button).performClick()
        waitUntil { title(again) == "The trial cannot be extended" }
        // The snackbar's text view is found by the Material library's id.
        val snackbar = again.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("Team accounts cannot extend the Pro trial.", snackbar.text.toString())
        // A refused request leaves the flag untouched.
        assertEquals(false, profile["trial_extended"])
    }

    @Test
    fun aRequestThatDoesNotGetThroughOffersToTryAgain() {
        val screen = openEndOfTrialFromMainScreen()
        // Stopping the server after the screen has opened makes the extension request fail to
        // connect.
        server.stop()
        screen.findViewById<View>(R.id.primary_button).performClick()
        waitUntil { title(screen) == "Something went wrong" }
        // On the error state, the primary button retries. The progress view appears, then the
        // error returns because the server is still down.
        screen.findViewById<View>(R.id.primary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<View>(R.id.progress_view) != null)
        waitUntil { title(screen) == "Something went wrong" }
        // The secondary button leaves the error and returns to the original offer.
        screen.findViewById<View>(R.id.secondary_button).performClick()
        waitUntil { title(screen) == "Your Pro trial has ended" }
    }

    @Test
    fun downgradingToStarterIsShownOnceAndSettlesTheEndedTrial() {
        val screen = openEndOfTrialFromMainScreen()
        // The secondary button downgrades to Starter. The confirmation has a close button, which
        // is waited for because the request is asynchronous.
        screen.findViewById<View>(R.id.secondary_button).performClick()
        waitUntil { screen.findViewById<View>(R.id.close_button) != null }
        screen.findViewById<View>(R.id.close_button).performClick()
        waitUntil { screen.isFinishing }

        // The main screen does not open the flow again.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // The sleep gives any background account read time to finish before the looper drains.
        // assertNull then shows that the main screen started nothing.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun anEndedPaidPlanOffersRenewalOrTheStarterPlan() {
        // Selects the paid-plan variant by writing the stored screen type directly, so this test
        // uses no backend.
        storage.insensitiveKeyValueRepository.edit().putString("expired_screen_type", "pro_paid_expired").commit()
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // handleExpiredSubscription returns true when it starts the end-of-subscription screen for
        // the stored type.
        assertTrue(handleExpiredSubscription(main))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = Robolectric.buildActivity(EndOfTrialActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Your Pro subscription has ended", title(screen))

        screen.findViewById<View>(R.id.primary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The primary button opens the premium features list, the way to renew.
        assertEquals(TermiusPremiumFeaturesListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        // The secondary button downgrades and closes. Afterwards the same call returns false, as
        // the last assert checks.
        screen.findViewById<View>(R.id.secondary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        // Once downgraded, the ended plan opens nothing more.
        assertTrue(!handleExpiredSubscription(main))
    }
}
