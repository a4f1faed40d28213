/*
 * Tests the pattern lock and the master-password unlock of PinScreenActivity. start builds the
 * activity from an intent and drains the main looper. draw lays the LockPatternView out at a fixed
 * 300 x 300 and sends a single touch stream through the listed cells, so each cell's centre is
 * known. Lock screens are reached by running ActivityLockHandler.onAppForeground on a plain host
 * activity and building the intent it starts.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import backend.BackendServer
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView
import ie.ActivityLockHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PatternAndMasterPasswordUnlockTest {
    /**
     * Runs the main-looper tasks that are already due, without advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(PinScreenActivity::class.java, intent).setup().visible().get().also { idle() }

    /** Draws through the cells (numbered row * 3 + column) of a 300 x 300 pattern view. */
    private fun draw(activity: Activity, vararg cells: Int) {
        val view = activity.findViewById<LockPatternView>(R.id.lock_pattern_view)
        // Measuring and laying out by hand gives fixed bounds whatever the test screen size is, so
        // every cell is a 100-pixel square.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 300, 300)
        fun event(action: Int, cell: Int): MotionEvent {
            val now = SystemClock.uptimeMillis()
            // Aims at a cell's centre. For example, cell 5 is row 1, column 2, which gives x 250
            // and y 150.
            return MotionEvent.obtain(now, now, action, (cell % 3) * 100f + 50f, (cell / 3) * 100f + 50f, 0)
        }
        // One DOWN on the first cell, one MOVE for each further cell, then UP on the last cell. A
        // single-cell call sends DOWN and UP on the same cell.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cells.first()))
        cells.drop(1).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, cells.last()))
        idle()
    }

    private fun error(activity: Activity) = activity.findViewById<TextView>(R.id.error_text)

    @Test
    fun setPatternThenUnlockWithIt() {
        val set = start(Intent(PinScreenViewModel.ACTION_SET_PATTERN))
        // Three cells are refused as too short. The five-cell pattern is accepted and then asked
        // for a second time.
        draw(set, 0, 1, 2)
        assertEquals(View.VISIBLE, error(set).visibility)
        assertEquals(set.getString(R.string.pattern_too_short), error(set).text.toString())
        draw(set, 0, 1, 2, 5, 8)
        assertEquals(set.getString(R.string.pattern_draw_again), set.findViewById<TextView>(R.id.text_info).text.toString())
        // The repeat must match the first drawing before confirm finishes with RESULT_OK.
        draw(set, 0, 1, 2, 5, 8)
        set.findViewById<View>(R.id.confirm_button).performClick()
        idle()
        assertTrue(set.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)

        // The app locks with the pattern when it comes to the foreground.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A fresh handler instance still starts the lock screen, so the pattern set above is read
        // from storage.
        ActivityLockHandler().onAppForeground(host)
        val lock = start(shadowOf(host).nextStartedActivity)
        // A different pattern leaves the lock open with the error shown, and only the stored
        // pattern finishes it.
        draw(lock, 6, 7, 8, 5)
        assertFalse(lock.isFinishing)
        assertEquals(View.VISIBLE, error(lock).visibility)
        draw(lock, 0, 1, 2, 5, 8)
        assertTrue(lock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        // Unlocking does not clear the lock, so the pin screen is still due on the next
        // foreground.
        assertTrue(ActivityLockHandler().shouldShowPinScreen(AppStorage.getInstance().keyValueStorage))
    }

    @Test
    fun signedInUserUnlocksWithTheMasterPassword() {
        // The try/finally stops the server even when an assertion fails.
        val server = BackendServer.start(0)
        try {
            AppStorage.getInstance().insensitiveKeyValueRepository.edit()
                .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
            val account = server.account("user@example.org", "secret")
            val storage = AppStorage.getInstance().keyValueStorage
            // A stored username and a device key registered on the server make the app count as
            // signed in. The 4-digit code gives the lock screen a passcode to fall back from.
            storage.put(AppStorage.API_USERNAME, "user@example.org".toByteArray())
            storage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())
            PinScreenViewModel.storeCode(storage, 4, "1234")

            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            ActivityLockHandler().onAppForeground(host)
            val lock = start(shadowOf(host).nextStartedActivity)
            // Where biometrics are offered, the user picks the passcode screen first.
            lock.findViewById<View>(R.id.use_pin_button)?.performClick()
            idle()
            val masterPasswordButton = lock.findViewById<View>(R.id.masterPasswordButton)
            assertEquals(View.VISIBLE, masterPasswordButton.visibility)
            masterPasswordButton.performClick()
            idle()

            fun tryPassword(password: String) {
                lock.findViewById<EditText>(R.id.master_password).setText(password)
                lock.findViewById<View>(R.id.master_password_unlock).performClick()
                // Waits up to 10 seconds until the activity finishes or the error shows. It does
                // not fail on timeout, so the assertions after each call decide the outcome.
                val end = System.currentTimeMillis() + 10_000
                while (!lock.isFinishing && lock.findViewById<View>(R.id.master_password_error).visibility != View.VISIBLE &&
                    System.currentTimeMillis() < end) {
                    idle()
                    Thread.sleep(20)
                }
            }
            // A wrong password shows the error and keeps the lock open. The right one finishes the
            // lock with RESULT_OK.
            tryPassword("wrong")
            assertFalse(lock.isFinishing)
            assertEquals(lock.getString(R.string.master_password_wrong), lock.findViewById<TextView>(R.id.master_password_error).text.toString())
            tryPassword("secret")
            assertTrue(lock.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        } finally {
            server.stop()
        }
    }
}
