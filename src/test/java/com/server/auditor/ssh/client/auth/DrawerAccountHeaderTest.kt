/*
 * Checks, with no backend, that the navigation drawer header of SshNavigationDrawerActivity
 * follows what is stored locally. A stored username, key and user type show the PremiumMenuHeader
 * with the email and a plan label. Changing the stored type and idling the main looper must update
 * that same header. After the stored username is removed, the NoAccountMenuHeader must show.
 * header looks up the header of a given class among all the drawer's header views.
 */
package com.server.auditor.ssh.client.auth

import android.view.View
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader
import com.server.auditor.ssh.client.widget.PremiumMenuHeader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The drawer header follows the stored account through the account interactor. */
@RunWith(RobolectricTestRunner::class)
class DrawerAccountHeaderTest {
    private val storage = AppStorage.getInstance()

    /**
     * first throws NoSuchElementException when no header of that class exists, so a missing header
     * fails the test.
     */
    private fun header(main: SshNavigationDrawerActivity, type: Class<*>): View {
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        return (0 until nav.headerCount).map { nav.getHeaderView(it) }.first { type.isInstance(it) }
    }

    @Test
    fun signedInTrialShowsAccountAndFollowsThePlanUntilTheDeviceKeyIsGone() {
        storage.keyValueStorage.put(AppStorage.API_USERNAME, "ann@example.org".toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, "key".toByteArray())
        // The user type is read from plain preferences under this key; "Trial" must show the trial
        // label.
        storage.preferences.edit().putString("key_account_user_type", "Trial").commit()

        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val premium = header(main, PremiumMenuHeader::class.java)
        assertEquals(View.VISIBLE, premium.visibility)
        assertEquals("ann@example.org", premium.findViewById<TextView>(R.id.username).text.toString())
        assertEquals(View.VISIBLE, premium.findViewById<View>(R.id.trial_label).visibility)

        // A changed user type rebuilds the account.
        storage.preferences.edit().putString("key_account_user_type", "Free").commit()
        // Idling runs the update posted after the preference change; the activity is not
        // restarted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, premium.findViewById<View>(R.id.free_label).visibility)
        assertEquals(View.GONE, premium.findViewById<View>(R.id.trial_label).visibility)

        // Without the device key no account is signed in, whatever type is stored.
        storage.keyValueStorage.remove(AppStorage.API_USERNAME)
        // Writing a type again triggers another rebuild; with the username removed, the no-account
        // header must show even though the type is Trial.
        storage.preferences.edit().putString("key_account_user_type", "Trial").commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, header(main, NoAccountMenuHeader::class.java).visibility)
    }
}
