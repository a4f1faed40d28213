/*
 * Opens the team owner's end-of-trial screen without any backend. The test writes a signed-in
 * user, an expired trial period and the given screen type into AppStorage, and stores the team
 * name through TermiusStorage. It then builds the main activity and waits for it to start
 * EndOfTrialActivity, and builds that screen from the captured intent. The test checks the title
 * and that the primary button opens a browser view for the signed-in email.
 */
package com.server.auditor.ssh.client.team

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The expired team owner's end screen, from the main screen, for an ended trial stored with the owner's screen type (no
 * answer of the backend gives that pair; see README). A member's screen is reached from sign-in (SignInTest).
 */
@RunWith(RobolectricTestRunner::class)
class ExpiredTeamTest {
    private val storage = AppStorage.getInstance()

    /**
     * Runs queued main-thread work on each round and polls every 20 ms for up to 10 s. It then
     * asserts once more, so a timeout fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun openExpiredTeamScreen(screenType: String): Activity {
        // Every value is written before the main activity is built, because that activity decides
        // from them whether to start the end screen.
        storage.keyValueStorage.put(AppStorage.API_USERNAME, "bob@example.org".toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, "key".toByteArray())
        storage.preferences.edit().putString("key_account_user_type", "Trial expired")
            .putString("key_user_account_period_until", "2020-01-01T00:00:00Z").commit()
        // The screen type is written to insensitiveKeyValueRepository, while the user type and
        // period go to preferences.
        storage.insensitiveKeyValueRepository.edit().putString("expired_screen_type", screenType).commit()
        TermiusStorage.getInstance().encryptedOwner("boss@example.org".toByteArray()).setName("Ops".toByteArray())
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        var started: Intent? = null
        // Keeps the first started intent and waits until it names EndOfTrialActivity.
        waitUntil { started = started ?: shadowOf(main).nextStartedActivity; started?.component?.className == EndOfTrialActivity::class.java.name }
        // Idling after setup applies the screen's posted content before the title is read.
        return Robolectric.buildActivity(EndOfTrialActivity::class.java, started).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun anExpiredTeamOwnerRenewsInTheBrowser() {
        val screen = openExpiredTeamScreen("team_owner_expired")
        assertEquals("Your team subscription has expired", screen.findViewById<TextView>(R.id.title).text.toString())
        // The click's work is posted to the main thread, so the looper is idled before the started
        // activity is read.
        screen.findViewById<View>(R.id.primary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val renew = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, renew.action)
        // The renewal page carries the signed-in user's email, not the team owner's.
        assertEquals("https://account.vendor.example/?email=bob@example.org", renew.dataString)
    }
}
