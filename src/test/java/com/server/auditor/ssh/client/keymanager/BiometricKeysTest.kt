/*
 * Drives the biometric SSH key screens under Robolectric the way a user would. Each scenario
 * starts at the navigation drawer activity, opens the Keys dialog, clicks a row by its text and
 * builds the activity that row starts. Results are checked against the key database, the
 * application's key store, the clipboard and the on-screen message. Work that finishes off the
 * main thread is observed with await, which drains the main looper between short sleeps. The
 * logout scenarios point sync at a local BackendServer that is stopped in a finally block.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BiometricKeysTest {
    /**
     * These are getters, so every access reads the current state. The key list is queried again
     * each time, so assertions made after a wait see the stored rows.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val keys get() = App.getInstance().sshKeyDBAdapter.itemListWhichNotDeleted
    private val keyStore get() = (context as TermiusApplication).keyStore

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun biometrics(available: Boolean) {
        val manager = Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java))
        manager.setCanAuthenticate(available)
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }

    /**
     * Picks the dialog row whose item text equals row, so adding or renaming entries doesn't shift
     * the target; first throws NoSuchElementException when no row matches. The started intent must
     * name type before that activity is built from it, and a last idle runs work posted during
     * setup.
     */
    private fun <T : Activity> openFromDrawer(row: String, type: Class<T>): T {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.keys, 0)
        idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == row }
        list.performItemClick(list, position, position.toLong())
        idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Polls for up to 20 seconds, idling the main looper between 20 ms sleeps so results posted
     * back from background threads get delivered; the final assertTrue fails the test if condition
     * never held.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Returns right after the click without waiting, so each caller picks its own end condition:
     * the screen finishing on success, or the message view appearing when creation is refused.
     */
    private fun createKey(label: String): Activity {
        val create = openFromDrawer(context.getString(R.string.new_biometric_key), CreateBiometricSshKeyActivity::class.java)
        create.findViewById<EditText>(R.id.biometric_key_title).setText(label)
        idle()
        create.findViewById<View>(R.id.biometric_key_action).performClick()
        return create
    }

    @Test
    fun createAndEditABiometricKeyInTheDeviceKeystore() {
        biometrics(true)
        val create = createKey("phone key")
        await { create.isFinishing }
        val key = keys.single()
        assertEquals("phone key", key.label)
        // The record keeps no private key text; instead it is tied to a key store entry under its
        // biometricAlias.
        assertEquals("", key.privateKey)
        assertTrue(key.publicKey.startsWith("ecdsa-sha2-nistp256 AAAAE2VjZHNhLXNoYTItbmlzdHAyNTY"))
        assertTrue(keyStore.containsAlias(key.biometricAlias))

        // The same label again is refused.
        val again = createKey("phone key")
        // Refusal shows the biometric_key_exists text and leaves the screen open, and later
        // keys.single still finds just one record.
        await { again.findViewById<View>(R.id.biometric_key_message).visibility == View.VISIBLE }
        assertEquals(again.getString(R.string.biometric_key_exists), again.findViewById<TextView>(R.id.biometric_key_message).text.toString())
        assertFalse(again.isFinishing)

        val edit = openFromDrawer("phone key", EditBiometricSshKeyActivity::class.java)
        assertEquals(key.publicKey, edit.findViewById<TextView>(R.id.biometric_public_key).text.toString())
        edit.findViewById<View>(R.id.biometric_key_copy).performClick()
        idle()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals(key.publicKey, clipboard.primaryClip!!.getItemAt(0).text.toString())
        edit.findViewById<EditText>(R.id.biometric_key_title).setText("work phone")
        idle()
        edit.findViewById<View>(R.id.biometric_key_action).performClick()
        await { edit.isFinishing }
        assertEquals("work phone", keys.single().label)
    }

    @Test
    fun withoutBiometricsNoKeyIsMade() {
        biometrics(false)
        val create = createKey("phone key")
        // A single idle is enough here: the message shows, the action button is disabled and no
        // key record exists.
        idle()
        assertEquals(create.getString(R.string.biometric_not_available), create.findViewById<TextView>(R.id.biometric_key_message).text.toString())
        assertFalse(create.findViewById<View>(R.id.biometric_key_action).isEnabled)
        assertTrue(keys.isEmpty())
    }

    /**
     * Both logout tests share this; keep chooses which button is pressed on the screen opened from
     * the drawer's logout row. Beforehand, sync is pointed at the local server, and an account and
     * device are registered there. The username and that device's API key are written to key value
     * storage so the app starts out signed in.
     */
    private fun logout(keep: Boolean) {
        val server = BackendServer.start(0)
        try {
            AppStorage.getInstance().insensitiveKeyValueRepository.edit()
                .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
            val account = server.account("user@example.org", "secret")
            val storage = AppStorage.getInstance().keyValueStorage
            storage.put(AppStorage.API_USERNAME, "user@example.org".toByteArray())
            storage.put(AppStorage.API_KEY, server.addDevice(account, "phone").apiKey.toByteArray())
            biometrics(true)
            val create = createKey("phone key")
            await { create.isFinishing }
            val alias = keys.single().biometricAlias

            val screen = openFromDrawer(context.getString(R.string.logout_keep_biometric_keys), KeepBiometricKeysAfterLogoutActivity::class.java)
            screen.findViewById<View>(if (keep) R.id.keep_keys_button else R.id.drop_keys_button).performClick()
            await { screen.isFinishing }
            assertFalse(AppStorage.getInstance().isLoggedIn)
            // The key store entry survives exactly when keep is true; a kept record has the same
            // alias and no server id, while dropping leaves no key rows.
            assertEquals(keep, keyStore.containsAlias(alias))
            if (keep) {
                assertEquals(alias, keys.single().biometricAlias)
                assertNull(keys.single().idOnServer)
            } else {
                assertTrue(keys.isEmpty())
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun logoutKeepsTheBiometricKeys() = logout(keep = true)

    @Test
    fun logoutDropsTheBiometricKeys() = logout(keep = false)
}
