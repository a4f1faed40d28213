/*
 * Checks that in-app messages queued on the local backend are acted on when the main screen opens:
 * a migration offer opens its screen once, and a survey leads from a rate-us sheet to a review
 * page. Each test gets its own server and account, because JUnit creates a new instance per test,
 * and signIn points the app at that server with a new device's API key. Tests wait with waitUntil,
 * which idles the main looper between checks, and read launched screens from Robolectric's record
 * of started activities.
 */
package inapp

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import backend.BackendServer
import backend.InAppMessageEndpoints
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import androidx.lifecycle.ViewModelProvider
import inapp.router.InAppMessageActionRouter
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
import org.robolectric.android.controller.ActivityController

/** In-app messages of the stand-in backend reach their screens from the main screen. */
@RunWith(RobolectricTestRunner::class)
class InAppMessageRoutingTest {
    /**
     * Field initializers run for each test instance, so no server or account is shared between
     * tests; tearDown stops the server.
     */
    private val server = BackendServer.start(0)
    private val storage = AppStorage.getInstance()
    private val account = server.account("ann@example.org", "old secret")

    @Before
    fun signIn() {
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        storage.keyValueStorage.put(AppStorage.API_USERNAME, account.email.toByteArray())
        // Registers a new device for the account and stores its API key as the app's credential.
        storage.keyValueStorage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())
    }

    @After
    fun tearDown() = server.stop()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Unlike waitFor in the team tests, this checks the condition before each idle, and the
        // deadline is fixed at ten seconds.
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun ActivityController<SshNavigationDrawerActivity>.started(): List<Intent> =
        generateSequence { shadowOf(get()).nextStartedActivity }.toList()

    @Test
    fun migrationMessageOpensTheNewCryptoScreenOnce() {
        val id = InAppMessageEndpoints.offerNewCryptoMigration(account)
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val started = ArrayList<Intent>()
        // Intents are collected on each poll because draining consumes them; the wait ends once
        // the backend lists the message id in forcedIds.
        waitUntil { started.addAll(main.started()); id in InAppMessageEndpoints.forcedIds(account) }
        // Exactly one launch of the migration screen across all polls.
        assertEquals(1, started.count { it.component?.className == NewCryptoActivity::class.java.name })

        // A second main screen, opened after the message was handled, must not open the screen
        // again; the sleep and idle give its background load time to post.
        val again = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.started().none { it.component?.className == NewCryptoActivity::class.java.name })
    }

    @Test
    fun surveyShowsRateUsThenAsksForAReview() {
        val id = InAppMessageEndpoints.sendSurvey(account, "How easy was it today?")
        val controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val main = controller.get()
        val messages = ViewModelProvider(main)[InAppMessageRouterViewModel::class.java].inAppMessagesLiveData
        // A non-null value means the routed messages have been loaded.
        waitUntil { messages.value != null }
        // Robolectric runs the posted answer inside resume(), before the window is attached (a device
        // attaches it first), so the hosts section is not visible yet: the user comes back to it.
        controller.pause().resume()
        val fragments = main.supportFragmentManager
        // The sheet's view must exist before its title can be read.
        waitUntil { fragments.findFragmentByTag(InAppMessageActionRouter.__RATE_US_BOTTOM_SHEET_TAG__)?.view != null }
        val rateUs = fragments.findFragmentByTag(InAppMessageActionRouter.__RATE_US_BOTTOM_SHEET_TAG__)!!.requireView()
        assertEquals("How easy was it today?", rateUs.findViewById<TextView>(R.id.rate_us_title).text.toString())

        // This option is expected to dismiss the rate-us sheet and show the leave-a-review sheet
        // instead.
        rateUs.findViewById<TextView>(R.id.rate_us_secondary_option_two).performClick()
        val tag = InAppMessageActionRouter.__RATE_US_ASK_LEAVE_REVIEW_BOTTOM_SHEET_TAG__
        waitUntil { fragments.findFragmentByTag(tag)?.view != null }
        assertNull(fragments.findFragmentByTag(InAppMessageActionRouter.__RATE_US_BOTTOM_SHEET_TAG__))

        fragments.findFragmentByTag(tag)!!.requireView().findViewById<TextView>(R.id.survey_primary_button).performClick()
        // The primary button should mark the message as handled on the backend and then open the
        // review page.
        waitUntil { id in InAppMessageEndpoints.forcedIds(account) }
        // No store app here: the review page opens in the browser.
        val review = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, review.action)
        assertTrue(review.dataString!!.endsWith("/reviews/start"))
    }
}
