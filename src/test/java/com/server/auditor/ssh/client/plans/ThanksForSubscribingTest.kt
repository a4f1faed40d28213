/*
 * Restores a subscription that the store already holds. Stored credentials and a "Trial expired"
 * user type, with the trial promo marked as shown, set up the account. PlayBilling holds one
 * monthly purchase. The path runs from the drawer's premium header to the account screen, then the
 * restore button, then the thanks screen, and finally back to the account flow. At each step
 * next() drains the looper and takes the intent the previous screen started, and the test builds
 * the next activity from it.
 */
package com.server.auditor.ssh.client.plans

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.updater.ThanksForSubscribing
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playbilling.PlayBilling

/** A subscription the store holds is restored from the account screen and thanked for. */
@RunWith(RobolectricTestRunner::class)
class ThanksForSubscribingTest {
    private val storage = AppStorage.getInstance()

    @After
    fun resetStore() = PlayBilling.reset()

    /**
     * Drains the looper first, so starts posted by a click have run, then removes and returns the
     * next started intent.
     */
    private fun next(activity: android.app.Activity): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun restoringAHeldSubscriptionThanksAndGoesOnToTheAccount() {
        storage.keyValueStorage.put(AppStorage.API_USERNAME, "ann@example.org".toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, "key".toByteArray())
        // The promo flag is set here so the test can check that the restore removes it.
        storage.preferences.edit().putString("key_account_user_type", "Trial expired").putBoolean("IS_TRIAL_PROMO_SHOWED", true).commit()
        // The store holds one purchase: the monthly product with a purchase token and an empty
        // JSON body.
        PlayBilling.setPurchase(PlayBilling.Purchase("monthly_v5_9.99", "token", "{}"))

        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { it is PremiumMenuHeader }.performClick()
        val account = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, next(main)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val restore = account.findViewById<View>(R.id.restore_subscription_button)
        // The restore button must be visible for this account before it is clicked.
        assertEquals(View.VISIBLE, restore.visibility)
        restore.performClick()

        val thanksIntent = next(account)
        // Restoring the held purchase starts the thanks screen directly.
        assertEquals(ThanksForSubscribing::class.java.name, thanksIntent.component?.className)
        val thanks = Robolectric.buildActivity(ThanksForSubscribing::class.java, thanksIntent).setup().get()
        assertEquals("Thank you for subscribing to Pro", thanks.findViewById<TextView>(R.id.title).text.toString())
        // The bought plan's end shows its end-of-subscription screen again.
        assertFalse(storage.insensitiveKeyValueRepository.contains("IS_TRIAL_PROMO_SHOWED"))

        thanks.findViewById<View>(R.id.done_button).performClick()
        // Done starts the account flow again and finishes the thanks screen.
        val accountAgain = next(thanks)
        assertEquals(FragmentNavigationContainerActivity::class.java.name, accountAgain.component?.className)
        assertEquals("accountFlow", accountAgain.action)
        assertTrue(thanks.isFinishing)
    }
}
