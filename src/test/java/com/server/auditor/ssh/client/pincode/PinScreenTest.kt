/*
 * Tests setting a PIN through the drawer and sync settings, unlocking with that PIN, and the lock
 * timeout when the main screen returns to the foreground. Tests chain screens by taking the intent
 * each activity started and building the next activity from it. start also taps the use-PIN button
 * when the layout has one. lockIntentOnForeground runs ActivityLockHandler against a throwaway
 * host and returns what it started, or null, to show whether a lock would appear.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import ie.ActivityLockHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.settings.SyncSettingsActivity
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class PinScreenTest {

    /** Starts the pin screen; where biometrics are offered, the user picks the passcode instead. */
    private fun start(intent: Intent): ActivityController<PinScreenActivity> =
        Robolectric.buildActivity(PinScreenActivity::class.java, intent).setup().also {
            idle()
            // findViewById returns null when biometrics aren't offered, so the click is skipped.
            it.get().findViewById<View>(R.id.use_pin_button)?.performClick()
            idle()
        }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun type(activity: Activity, code: String) {
        val ids = intArrayOf(
            R.id.buttonNumPin0, R.id.buttonNumPin1, R.id.buttonNumPin2, R.id.buttonNumPin3, R.id.buttonNumPin4,
            R.id.buttonNumPin5, R.id.buttonNumPin6, R.id.buttonNumPin7, R.id.buttonNumPin8, R.id.buttonNumPin9,
        )
        // it - '0' turns each digit character into an index from 0 to 9 in ids. Any other
        // character would fall outside the array.
        code.forEach { activity.findViewById<View>(ids[it - '0']).performClick() }
        idle()
    }

    /** The intent the lock handler starts when the app comes to foreground, or null. */
    private fun lockIntentOnForeground(): Intent? {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ActivityLockHandler().onAppForeground(host)
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun setPinThenUnlockWithItAndWrongPinIsRefused() {
        val storage = AppStorage.getInstance().keyValueStorage
        // Before any code is stored, coming to the foreground starts nothing.
        assertNull(lockIntentOnForeground())

        // The main screen's drawer opens the sync settings, whose app lock row sets a PIN.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Runs the drawer item's action as a tap would, which starts SyncSettingsActivity.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.sync_settings, 0)
        val settings = Robolectric.buildActivity(SyncSettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val lockRow = settings.get().findViewById<TextView>(R.id.passcode_state)
        assertEquals("App lock is off", lockRow.text.toString())
        lockRow.performClick()
        idle()
        val kinds = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Item 0 of the lock-kind dialog is the choice this test uses to set a PIN.
        kinds.performItemClick(kinds, 0, 0)
        idle()
        val set = start(shadowOf(settings.get()).nextStartedActivity).get()
        // The first entry asks for a repeat, and a matching second entry finishes with RESULT_OK.
        type(set, "2580")
        assertEquals(set.getString(R.string.repeat_code), set.findViewById<TextView>(R.id.titleText).text)
        type(set, "2580")
        assertTrue(set.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)
        // Taking settings through stop and back to resume makes the row re-read the lock state.
        settings.pause().stop().restart().start().resume()
        assertEquals("App lock is on", lockRow.text.toString())
        // A salted hash is kept, not the PIN.
        val record = storage.get(PinScreenViewModel.LOCK_CODE_KEY, ByteArray(0))!!
        // ISO-8859-1 maps every byte to one character, so any stored bytes decode and the search
        // for the PIN digits can run.
        assertFalse(String(record, Charsets.ISO_8859_1).contains("2580"))
        assertTrue(ActivityLockHandler().shouldShowPinScreen(storage))

        val intent = lockIntentOnForeground()!!
        assertEquals(PinScreenActivity::class.java.name, intent.component?.className)
        val unlock = start(intent).get()
        // A wrong PIN shows the error and keeps the screen open, and the stored PIN then finishes
        // it.
        type(unlock, "1111")
        assertFalse(unlock.isFinishing)
        val error = unlock.findViewById<TextView>(R.id.textError)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(unlock.getString(R.string.pin_code_wrong), error.text)
        type(unlock, "2580")
        assertTrue(unlock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).resultCode)
    }

    @Test
    fun mainScreenComingToForegroundAsksForPinOnlyOnceTimeoutPassed() {
        // A stored code plus a 60-second timeout: the first start locks, and a return within the
        // timeout should not lock again.
        PinScreenViewModel.storeCode(AppStorage.getInstance().keyValueStorage, 4, "1234")
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putLong(PinScreenViewModel.LOCK_TIMEOUT_KEY, 60_000L).apply()

        // The app's lifecycle callbacks run the lock handler as the main screen starts.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        // The app's lifecycle callbacks start the lock as the main screen comes up.
        assertEquals(PinScreenActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component?.className)

        val unlock = start(Intent(main.get(), PinScreenActivity::class.java))
        type(unlock.get(), "1234")
        assertTrue(unlock.get().isFinishing)
        unlock.pause().stop().destroy()
        // Drains any other intents the main screen started, so the check after resume sees only
        // what the return to the foreground starts.
        while (shadowOf(main.get()).nextStartedActivity != null) Unit

        // To background and back within the timeout: no lock.
        main.pause().stop()
        main.restart().start().resume()
        assertNull(shadowOf(main.get()).nextStartedActivity)
    }
}
