/*
 * Exercises the regular SSH key screens end to end under Robolectric. It covers Ed25519 and RSA
 * generation, creating and editing a key with a certificate, exporting a public key, and importing
 * an encrypted key from a file; it also calls the team key pair generator directly. Each scenario
 * opens the navigation drawer activity, picks a Keys dialog row by position and builds the
 * activity that row starts. Results are read from the key and certificate adapters, which are
 * queried again on every access, and private keys are checked with Keygen. Saves are awaited by
 * idling the main looper until the screen finishes.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KeysTest {
    private val keys get() = App.getInstance().sshKeyDBAdapter.itemListWhichNotDeleted
    private val certificates get() = App.getInstance().sshCertificateDbAdapter.itemListWhichNotDeleted

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Main screen -> drawer "Keys" -> the dialog's row [row]; returns the screen it opens. */
    private fun <T : Activity> openFromDrawer(row: Int, type: Class<T>): T {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.keys, 0)
        idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list, row, row.toLong())
        idle()
        val intent = shadowOf(main).nextStartedActivity
        // Rows are addressed only by index, so this check fails early if the row opened a
        // different screen than expected.
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Background work hands back to the main thread; waits until the screen closes. */
    private fun awaitFinish(activity: Activity) {
        // Polls for up to 60 seconds, running main-looper work between 20 ms sleeps; a timeout
        // fails on the final assert.
        val end = System.currentTimeMillis() + 60_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
    }

    /**
     * Clicks the anchor so its popup appears, then calls the latest popup's click listener
     * directly with the item found by id, as a tap on that entry would.
     */
    private fun pickPopupItem(anchorClick: View, itemId: Int) {
        anchorClick.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    private fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    @Test
    fun generateEd25519WithSavedPassphraseAndRsaWithout() {
        // Row 0 opens the generator. A label, a passphrase and a KDF round count of 4 are typed.
        // Only this run clicks ssh_key_action, and it is the Ed25519 key that keeps its passphrase
        // while the RSA key below stores an empty one.
        val ed = openFromDrawer(0, SshKeyGenActivity::class.java)
        text(ed, R.id.txt_passphrase, "deploy")
        text(ed, R.id.ssh_key_pwd, "s3cret")
        text(ed, R.id.kdf_rounds_edit_text, "4")
        ed.findViewById<View>(R.id.ssh_key_action).performClick()
        shadowOf(ed).clickMenuItem(R.id.generate)
        awaitFinish(ed)
        assertEquals(Activity.RESULT_OK, shadowOf(ed).resultCode)
        val edKey = keys.single()
        assertEquals("deploy", edKey.label)
        assertEquals("ED25519", edKey.keyType)
        assertEquals("s3cret", edKey.passphrase)
        assertTrue(edKey.publicKey.startsWith("ssh-ed25519 "))
        // The private key text has to open with the typed password and not with any other.
        assertTrue(Keygen.checkPrivateKeyEncryptedWithPassword(edKey.privateKey, "s3cret"))
        assertFalse(Keygen.checkPrivateKeyEncryptedWithPassword(edKey.privateKey, "wrong"))

        val rsa = openFromDrawer(0, SshKeyGenActivity::class.java)
        // Key type and size are both chosen through popup menus, switching this run to 2048-bit
        // RSA.
        pickPopupItem(rsa.findViewById(R.id.btn_select_keytype), R.id.rsa_key_type)
        pickPopupItem(rsa.findViewById(R.id.lyt_key_size), R.id.rsa_key_size_2048)
        text(rsa, R.id.txt_passphrase, "build")
        text(rsa, R.id.ssh_key_pwd, "pw")
        text(rsa, R.id.kdf_rounds_edit_text, "4")
        shadowOf(rsa).clickMenuItem(R.id.generate)
        awaitFinish(rsa)
        val rsaKey = keys.single { it.label == "build" }
        assertEquals("RSA", rsaKey.keyType)
        // Without "save passphrase" the key is stored without it.
        assertEquals("", rsaKey.passphrase)
        assertTrue(rsaKey.publicKey.startsWith("ssh-rsa "))
        assertEquals(0, Keygen.resetPrivateKeyPassword(rsaKey.privateKey, "pw", null).type)
    }

    @Test
    fun generateRefusesAnEmptyLabel() {
        val gen = openFromDrawer(0, SshKeyGenActivity::class.java)
        // With no label typed, generate leaves the screen open and stores nothing.
        shadowOf(gen).clickMenuItem(R.id.generate)
        idle()
        assertFalse(gen.isFinishing)
        assertTrue(keys.isEmpty())
    }

    /**
     * Builds a private key in memory through Keygen with 2048 bits and 4 rounds. The type argument
     * picks the algorithm, and a non-null passphrase is passed on to the generator. Only the
     * private key text is returned.
     */
    private fun newKeyText(type: Int, passphrase: String?): String =
        Keygen.generateSshKey(KeygenOptions().apply { setKeyType(type); setBits(2048); setPassphrase(passphrase); setRounds(4) }).privateKey

    @Test
    fun createEditWithCertificateExportAndImportKeys() {
        val create = openFromDrawer(1, SshKeyManagerChangeActivity::class.java)
        text(create, R.id.key_title, "laptop")
        // The exported file later has to equal this public key text exactly.
        text(create, R.id.key_private, newKeyText(3, null))
        text(create, R.id.key_public, "ssh-ed25519 AAAA laptop")
        text(create, R.id.key_certificate, "ssh-ed25519-cert-v01@openssh.com AAAA")
        shadowOf(create).clickMenuItem(R.id.save_key)
        awaitFinish(create)
        val created = keys.single()
        assertEquals("ED25519", created.keyType)
        // The certificate is saved as its own record, linked to the key through keyId.
        assertEquals(created.idInDatabase, certificates.single().keyId)

        // The stored key is the dialog's fifth row; editing keeps its record and drops the
        // certificate once its text is cleared.
        val edit = openFromDrawer(4, SshKeyManagerChangeActivity::class.java)
        assertEquals("laptop", edit.findViewById<EditText>(R.id.key_title).text.toString())
        assertEquals("ssh-ed25519-cert-v01@openssh.com AAAA", edit.findViewById<EditText>(R.id.key_certificate).text.toString())
        text(edit, R.id.key_title, "work laptop")
        text(edit, R.id.key_certificate, "")
        shadowOf(edit).clickMenuItem(R.id.save_key)
        awaitFinish(edit)
        // The edited key keeps its database id, and clearing the certificate text removes the
        // certificate record.
        assertEquals(created.idInDatabase, keys.single().idInDatabase)
        assertEquals("work laptop", keys.single().label)
        assertTrue(certificates.isEmpty())

        // Export the public key to a file the user picks.
        val export = openFromDrawer(4, SshKeyManagerChangeActivity::class.java)
        shadowOf(export).clickMenuItem(R.id.export_public_key)
        // Export starts an ACTION_CREATE_DOCUMENT request, which the test answers with a file URI
        // as a document picker would. The file is then polled for up to 10 seconds until the write
        // lands.
        val create_document = shadowOf(export).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create_document.intent.action)
        val file = File.createTempFile("laptop", ".pub")
        shadowOf(export).receiveResult(create_document.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val end = System.currentTimeMillis() + 10_000
        while (file.readText().isEmpty() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertEquals("ssh-ed25519 AAAA laptop", file.readText())

        // Import an encrypted RSA key from a file; its passphrase tells the type.
        val keyFile = File.createTempFile("id_rsa", "")
        keyFile.writeText(newKeyText(0, "open"))
        // Row 2 opens the same change screen, which at once asks for a document to open; the
        // returned URI fills the form, using the file name as the title.
        val import = openFromDrawer(2, SshKeyManagerChangeActivity::class.java)
        val pick = shadowOf(import).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(import).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(keyFile)))
        assertEquals(keyFile.name, import.findViewById<EditText>(R.id.key_title).text.toString())
        text(import, R.id.key_passphrase, "open")
        shadowOf(import).clickMenuItem(R.id.save_key)
        awaitFinish(import)
        assertEquals("RSA", keys.single { it.label == keyFile.name }.keyType)
    }

    /** The team key pair has no screen of its own yet: the generator is called as team setup would. */
    @Test
    fun teamKeyPairIsGenerated() {
        // Runs on the test thread because the call blocks until the pair is made; the !! fails the
        // test on a null result.
        val key = keymanager.SshTeamKeyPairGenerator().generateSshTeamKeyPairBlocking()!!
        assertTrue(key.publicKey.startsWith("ssh-ed25519 "))
        assertEquals(3, Keygen.resetPrivateKeyPassword(key.privateKey, null, null).type)
    }
}
