/*
 * Exercises NewCryptoActivity, which moves a signed-in account to the new crypto in one of two
 * ways: by confirming the current password, or, after the forgot button, by setting a new password
 * entered twice. Before each test, signIn registers a device on a BackendServer, points sync at it
 * and runs a profile and bulk sync to completion before any screen opens. Error and status text is
 * read through messageAfter, which clears the message view, runs an action and waits for new text.
 * A successful run shows as the activity finishing with RESULT_OK and the server account's
 * NEW_CRYPTO flag set.
 */
package com.server.auditor.ssh.client.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import backend.NewCryptoEndpoints
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.CurrentApiKeyRepo

/** Moving the signed-in account to the new crypto, with its password or with a new one set by this device. */
@RunWith(RobolectricTestRunner::class)
class NewCryptoMigrationTest {
    private val server = BackendServer.start(0)
    private val storage = AppStorage.getInstance()
    private val account = server.account("ann@example.org", "old secret")

    @Before
    fun signIn() {
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        storage.keyValueStorage.put(AppStorage.API_USERNAME, account.email.toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())
        // Blocks until the profile and bulk sync job joins, so the screen starts after that sync
        // has finished.
        runBlocking { App.getInstance().syncServiceHelper.startProfileAndBulkSync().join() }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to 10 seconds, idling the main looper every 20 ms, then asserts the condition
     * so a timeout fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * The repeat field is filled only when a value is given; the tests pass one only on the forgot
     * path, where a new password is entered twice.
     */
    private fun Activity.migrate(password: String, repeat: String? = null) {
        findViewById<TextView>(R.id.new_crypto_password).text = password
        repeat?.let { findViewById<TextView>(R.id.new_crypto_repeat).text = it }
        findViewById<View>(R.id.new_crypto_migrate_button).performClick()
    }

    private fun Activity.messageAfter(action: Activity.() -> Unit): String {
        val message = findViewById<TextView>(R.id.new_crypto_message)
        // Clearing first means text left by an earlier action can't satisfy the wait; without it,
        // the same message twice in a row would return at once.
        message.text = ""
        action()
        waitUntil { message.text.isNotEmpty() }
        return message.text.toString()
    }

    @Test
    fun accountMovesWithItsPassword() {
        val screen = Robolectric.buildActivity(NewCryptoActivity::class.java).setup().get()

        assertEquals("Wrong password.", screen.messageAfter { migrate("wrong") })

        screen.migrate("old secret")
        // Success must finish the activity with RESULT_OK and set both the server's NEW_CRYPTO
        // flag and the local NEW_CRYPTO_ENABLED flag.
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(true, account.data[NewCryptoEndpoints.NEW_CRYPTO])
        assertTrue(storage.insensitiveKeyValueRepository.getBoolean(NewCryptoActivity.NEW_CRYPTO_ENABLED, false))
    }

    @Test
    fun deviceSetsANewPasswordWithNewKeys() {
        val screen = Robolectric.buildActivity(NewCryptoActivity::class.java).setup().get()
        // The forgot button switches the screen to setting a new password, which uses the repeat
        // field.
        screen.findViewById<View>(R.id.new_crypto_forgot_button).performClick()

        assertEquals("The new entries do not match", screen.messageAfter { migrate("new secret", "other") })

        screen.migrate("new secret", "new secret")
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("new secret", account.password)
        assertEquals(true, account.data[NewCryptoEndpoints.NEW_CRYPTO])
        // The stored API key must now carry a base64 salt; the !! makes a missing key fail the
        // test.
        assertNotNull(CurrentApiKeyRepo(storage).getApiKey()!!.base64Salt)
    }

    @Test
    fun migratedAccountThrottlingAndLostConnectionAreTold() {
        // Marking the account as already migrated makes the server refuse a second migration with
        // the message asserted below.
        account.data[NewCryptoEndpoints.NEW_CRYPTO] = true
        val screen = Robolectric.buildActivity(NewCryptoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.new_crypto_forgot_button).performClick()
        assertEquals("Your account already uses the new encryption", screen.messageAfter { migrate("new secret", "new secret") })

        // A second screen is used for throttling, so the first, still on its forgot path, stays
        // available for the lost-connection check at the end.
        val again = Robolectric.buildActivity(NewCryptoActivity::class.java).setup().get()
        // Five wrong passwords, each awaited, use up the tries; the sixth gets a 01:00 wait and
        // the migrate button is disabled.
        repeat(5) { again.messageAfter { migrate("wrong") } }
        assertEquals("Too many attempts. Try again in 01:00.", again.messageAfter { migrate("wrong") })
        assertEquals(false, again.findViewById<View>(R.id.new_crypto_migrate_button).isEnabled)

        // With the server stopped, the next request can't connect and the screen must say so.
        server.stop()
        assertEquals("No connection to the server", screen.messageAfter { migrate("new secret", "new secret") })
    }
}
