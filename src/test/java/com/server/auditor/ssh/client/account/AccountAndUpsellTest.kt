/*
 * Robolectric tests of the account screen and the upsell screen, each built from the intent the
 * app would use to start it. The purchase case first stores credentials and a launch request code;
 * the signed-out cases rely on neither being set. Billing requests and the resulting purchase are
 * read back from PlayBilling.
 */
package com.server.auditor.ssh.client.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playbilling.PlayBilling

/** The account screen as the app hosts it, and the feature upsell screen with the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountAndUpsellTest {

    /**
     * launchRequestCode is static and keeps its value from one test to the next, so the 105 set by
     * the purchase test is cleared before each test.
     */
    @Before
    fun resetLaunchRequestCode() {
        OnboardingActivity.launchRequestCode = 0
    }

    /**
     * Resets the billing object after every test, because the purchase test reads the requests and
     * the purchase it records.
     */
    @After
    fun resetStore() = PlayBilling.reset()

    @Test
    fun accountScreenShowsSignedOutFreeState() {
        // The "accountFlow" action on the intent is what makes the container host the account
        // screen.
        val intent = Intent(ApplicationProvider.getApplicationContext(), FragmentNavigationContainerActivity::class.java)
            .setAction("accountFlow")
        val activity = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get()
        // Idles the main looper so that work the screen posted during setup has run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Not signed in", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Starter", activity.findViewById<TextView>(R.id.subscription_title).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.upgrade_button_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.manage_subscription_button).visibility)
    }

    @Test
    fun signedOutUpsellOffersAccountCreation() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dark_create_account_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dark_subscribe_layout).visibility)
        assertEquals("Premium", activity.findViewById<TextView>(R.id.onboarding_title).text.toString())
    }

    @Test
    fun purchaseAttemptFromUpsellAnswersUnpaid() {
        // With a username and key stored under these keys, the upsell screen shows the subscribe
        // layout instead of account creation, as the next assertion checks.
        AppStorage.getInstance().keyValueStorage.apply {
            put(AppStorage.API_USERNAME, "user@example.org".toByteArray())
            put(AppStorage.API_KEY, "device-key".toByteArray())
        }
        OnboardingActivity.launchRequestCode = 105
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dark_subscribe_layout).visibility)
        assertEquals("Sync across devices", activity.findViewById<TextView>(R.id.onboarding_title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.monthly_subscription_button).text.startsWith("$9.99"))

        // The monthly button's click must record exactly one request, for monthly_v5_9.99. No
        // purchase comes back and the screen stays open.
        activity.findViewById<View>(R.id.monthly_subscription_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("monthly_v5_9.99"), PlayBilling.getPurchaseRequests())
        assertNull(PlayBilling.getPurchase())
        assertFalse(activity.isFinishing)
    }
}
