/*
 * Drives the S3 source of the SFTP section end to end under Robolectric, against a local S3 server
 * that each test starts fresh. setUp registers one account with two buckets and puts three objects
 * into "photos", then points the app at the server through the S3 endpoint key in the key-value
 * store. The tests open the connection picker from the main screen, fill its credentials form and
 * read back the picker's result intent. Some tests then hand that result to the main activity so
 * its pane browses the bucket. Every check on asynchronous state goes through waitUntil, which
 * pumps the main looper while worker threads finish.
 */
package com.server.auditor.ssh.client.sftp

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.AwsEnterCredentialsBinding
import com.amazonaws.services.s3.model.StorageClass
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.iaas.aws.S3_ENDPOINT_KEY
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.saveScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import s3.S3Server
import storage.CredentialsStorage
import java.io.File

/** The S3 source of the SFTP section, against the S3 stand-in. */
@RunWith(RobolectricTestRunner::class)
class AwsS3Test {
    /**
     * Started in setUp and stopped in tearDown, so no bucket or object carries over between tests.
     */
    private lateinit var s3: S3Server
    /**
     * Set only by openPickerFromMainScreen; a test that later drives the picker through pause,
     * stop and destroy must have opened it that way.
     */
    private lateinit var pickerController: ActivityController<SftpConnectionPickerActivity>

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; endpoint() reports the address actually
        // bound, and setUp stores that address for the app.
        s3 = S3Server.start(0)
        s3.addAccount(ACCESS, SECRET)
        // "backups" stays empty; it exists so the bucket list has two rows, sorted as "backups"
        // then "photos".
        s3.createBucket(ACCESS, "photos")
        s3.createBucket(ACCESS, "backups")
        // The slashes in the keys make a folder tree: the top level shows one folder plus cat.jpg,
        // and that folder holds trip.jpg and a deeper folder. Each object's bytes are its own key,
        // so a downloaded file can be checked by comparing its text with its path.
        for (key in listOf("cat.jpg", "2024/trip.jpg", "2024/deep/x.jpg")) s3.putObject("photos", key, key.toByteArray())
        // commit() writes synchronously, so the endpoint is stored before any screen reads it.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(S3_ENDPOINT_KEY, s3.endpoint()).commit()
    }

    @After
    fun tearDown() = s3.stop()

    /**
     * Polls for up to ten seconds. Each round idles the main looper so posted callbacks run, then
     * sleeps 20 ms so worker threads can progress. The final assert checks once more, so a timeout
     * fails the test instead of hanging it.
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
     * Robolectric records started activities but does not launch them, so the picker is built by
     * hand from the intent that the main activity started for a result. Both activities are
     * returned, so a test can later pass the picker's result back to main.
     */
    private fun openPickerFromMainScreen(): Pair<SshNavigationDrawerActivity, Activity> {
        val main = openSftpSection()
        tapRow(main.window.decorView, R.id.hosts_list, "Amazon S3")
        // nextStartedActivityForResult takes the recorded start off the queue, so it can be read
        // only once per tap.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        pickerController = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, intent).setup()
        return main to pickerController.get()
    }

    /**
     * Binds the credentials layout through the parent of the cloud action bar, because the binding
     * needs the layout's root view.
     */
    private fun form(picker: Activity) =
        AwsEnterCredentialsBinding.bind(picker.findViewById<View>(R.id.cloud_action_bar).parent as View)

    @Test
    fun enteredKeysOpenTheNamedBucketAsTheSourceOfTheSftpSection() {
        val (_, picker) = openPickerFromMainScreen()
        val form = form(picker)
        form.accessKeyEditText.setText(ACCESS)
        form.secretTokenEditText.setText(SECRET)
        // The region field opens a list dialog; the looper is idled so the dialog is shown before
        // it is read.
        form.regionPickerLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val regions = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // Picks the last entry of the region list, whatever region that is.
        shadowOf(regions).performItemClick(regions.adapter.count - 1)
        form.specificBucketEditText.setText("photos")
        form.footer.connectButton.performClick()

        // The picker finishes only once the connection has succeeded, so this wait covers the
        // whole network round trip.
        waitUntil { picker.isFinishing }
        val result = shadowOf(picker).resultIntent
        assertEquals(SftpConnectionPickerActivity.RESULT_AWS_HOST, shadowOf(picker).resultCode)
        @Suppress("DEPRECATION")
        val bucket = result.getSerializableExtra(SftpConnectionPickerActivity.EXTRA_AWS_HOST) as HostBucketWrapper
        assertEquals("photos", bucket.s3Connection.bucket.name)
        // Entered keys are also saved in the app's credentials storage, not only in the returned
        // bucket.
        assertEquals(ACCESS, CredentialsStorage(AppStorage.getInstance().keyValueStorage).getCredentials().accessKey)

    }

    @Test
    fun keysWithoutABucketListTheAccountsBucketsToPickFromAndThePickedOneIsBrowsedInThePane() {
        val (main, picker) = openPickerFromMainScreen()
        // Snapshot of the threads alive before connecting; the later check only looks at threads
        // that were started after this point.
        val threads = Thread.getAllStackTraces().keys
        val form = form(picker)
        form.accessKeyEditText.setText(ACCESS)
        form.secretTokenEditText.setText(SECRET)
        form.footer.connectButton.performClick()

        // A lambda, because the bucket list exists only after the buckets have been fetched and
        // may be looked up again on every poll.
        val list = { picker.findViewById<RecyclerView>(R.id.buckets_recycler) }
        // Exactly two rows, one for each bucket of the account.
        waitUntil { (list()?.childCount ?: 0) == 2 }
        val rows = (0 until 2).map { list().getChildAt(it) }
        assertEquals(listOf("backups", "photos"), rows.map { it.findViewById<TextView>(R.id.header_text).text.toString() })
        // rows[1] is "photos", since the rows are in name order.
        rows[1].findViewById<View>(R.id.clickable_layout).performClick()

        waitUntil { picker.isFinishing }
        @Suppress("DEPRECATION")
        val bucket = shadowOf(picker).resultIntent.getSerializableExtra(SftpConnectionPickerActivity.EXTRA_AWS_HOST) as HostBucketWrapper
        assertEquals("photos", bucket.s3Connection.bucket.name)
        assertEquals(ACCESS, bucket.s3Connection.accessKey)
        // The closed screen's bucket lookups leave no worker thread behind.
        pickerController.pause().stop().destroy()
        // Threads from the default thread factory of java.util.concurrent.Executors are named
        // "pool-N-thread-M"; after the picker is destroyed, none that it started may still be
        // alive.
        waitUntil { (Thread.getAllStackTraces().keys - threads).none { it.isAlive && it.name.startsWith("pool-") } }

        // Delivers the picker's result to main, as the system would through onActivityResult.
        shadowOf(main).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val root = main.window.decorView
        // runCatching treats a missing or changing pane as "not yet", so the poll goes on instead
        // of throwing.
        val listed = { expected: List<String> -> waitUntil { runCatching { paneListing(root) == expected }.getOrDefault(false) } }
        // The top level shows the common prefix as a folder plus cat.jpg; the deeper keys do not
        // appear here.
        listed(listOf("2024", "cat.jpg"))
        rows(shownList(root, R.id.sftp_recyclerView)).first { firstText(it) == "2024" }.performClick()
        // Inside the folder, ".." leads back up, and the deeper prefix is listed before the file.
        listed(listOf("..", "deep", "trip.jpg"))
    }

    /** The bucket "photos" opened by its name in the first pane, as listed there. */
    private fun openPhotosBucket(): SshNavigationDrawerActivity {
        val (main, picker) = openPickerFromMainScreen()
        val form = form(picker)
        form.accessKeyEditText.setText(ACCESS)
        form.secretTokenEditText.setText(SECRET)
        // With a bucket named, the picker skips the bucket list and finishes right after
        // connecting.
        form.specificBucketEditText.setText("photos")
        form.footer.connectButton.performClick()
        waitUntil { picker.isFinishing }
        shadowOf(main).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Returns only once the first pane shows the bucket's top level.
        waitUntil { runCatching { paneListing(main.window.decorView) == listOf("2024", "cat.jpg") }.getOrDefault(false) }
        return main
    }

    /**
     * Same polling as above: a listing that cannot be read yet counts as a mismatch.
     */
    private fun listed(root: View, expected: List<String>) = waitUntil { runCatching { paneListing(root) == expected }.getOrDefault(false) }

    /**
     * Tab 0 is the first pane and tab 1 the second.
     */
    private fun showPane(main: Activity, pane: Int) = main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(pane)!!.select()

    /** Selects the entries of the shown pane and picks the selection bar's action; its dialog (if one opens) is answered by OK. */
    private fun act(main: Activity, action: Int, vararg names: String, text: String? = null) {
        names.forEach { selectEntry(main.window.decorView, it) }
        selectionAction(main.window.decorView, main.getString(action))
        // A safe cast, because sending opens no dialog; for every other action the later dialog!!
        // fails if none opened.
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
        // Fills the dialog's text field, as for a rename; a null text leaves the field as it is.
        if (text != null) dialog!!.findViewById<TextView>(R.id.editTextDialog)!!.text = text
        // Send starts at once, so there is no OK to press; every other action waits for
        // confirmation.
        if (action != R.string.sftp_send) dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The transfer error dialog that tells of text, closed. */
    private fun closeError(text: String) {
        // Searches all shown dialogs, not only the latest, and matches the message text, because
        // other dialogs may have opened after the error.
        val error = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && "${it.findViewById<TextView>(android.R.id.message)?.text}".contains(text) } }
        waitUntil { error() != null }
        // The negative button closes the error; noDialogShown then requires that no other dialog
        // is still open.
        error()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        noDialogShown()
    }

    /**
     * Also used after a send, to require that no error dialog is left up.
     */
    private fun noDialogShown() = waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }

    @Test
    fun aFileAndAFolderGoIntoABucketAndBackOutWithTheirContents() {
        // The "private" folder under filesDir is what the app storage pane shows; the folder and
        // its files are made before the section opens.
        val private = File(TermiusApplication.getInstance().filesDir, "private").apply { resolve("album").mkdirs() }
        private.resolve("photo.jpg").writeText("jpeg")
        private.resolve("album/a.jpg").writeText("album jpeg")
        val main = openPhotosBucket()
        val root = main.window.decorView
        showPane(main, 1)
        openAppStorage(main)
        listed(root, listOf("album", "photo.jpg"))
        // Sends a folder and a file from app storage into the bucket in the other pane; the
        // folder's file becomes the key "album/a.jpg".
        act(main, R.string.sftp_send, "album", "photo.jpg")
        noDialogShown()
        assertEquals(listOf("album jpeg", "jpeg"), listOf("album/a.jpg", "photo.jpg").map { String(s3.getObject("photos", it)) })

        showPane(main, 0)
        // The bucket now lists the uploaded folder and file beside its own entries, folders first
        // and then files, each group in name order.
        listed(root, listOf("2024", "album", "cat.jpg", "photo.jpg"))
        // Downloading a folder brings every key under its prefix, including the deeper one, back
        // as nested files.
        act(main, R.string.sftp_send, "2024", "cat.jpg")
        noDialogShown()
        // Each downloaded file's text equals its key, as set up in setUp.
        assertEquals(listOf("2024/trip.jpg", "2024/deep/x.jpg", "cat.jpg"), listOf("2024/trip.jpg", "2024/deep/x.jpg", "cat.jpg").map { private.resolve(it).readText() })

        // A file gone from the device by the time it is sent: its error is shown, and the bucket's object of that name is kept.
        showPane(main, 1)
        // After the download, app storage lists the same four names as the bucket.
        listed(root, listOf("2024", "album", "cat.jpg", "photo.jpg"))
        // Deleted after the listing, so the pane still shows cat.jpg when it is sent.
        private.resolve("cat.jpg").delete()
        act(main, R.string.sftp_send, "cat.jpg")
        closeError("No such file")
        assertEquals("cat.jpg", String(s3.getObject("photos", "cat.jpg")))
        private.resolve("cat.jpg").writeText("cat.jpg")

        // The keys no longer valid: the upload's error is shown, and once closed the panes stay as they were.
        s3.addAccount(ACCESS, "changed")
        act(main, R.string.sftp_send, "photo.jpg")
        closeError("SignatureDoesNotMatch")
        // The pane still lists app storage exactly as before the failed upload.
        listed(root, listOf("2024", "album", "cat.jpg", "photo.jpg"))
    }

    @Test
    fun inABucketANewFolderIsMadeAnObjectRenamedAndAFileAndAFolderDeletedLeavingNoLoading() {
        // Set before the rename, so the test can check that the renamed object keeps its storage
        // class.
        s3.setStorageClass("photos", "cat.jpg", "STANDARD_IA")
        val main = openPhotosBucket()
        val root = main.window.decorView
        paneMenu(root, R.id.sftp_menu_new_folder)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.editTextDialog)!!.text = "new"
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The new folder sorts among the folders, ahead of the files.
        listed(root, listOf("2024", "new", "cat.jpg"))
        act(main, R.string.sftp_rename, "cat.jpg", text = "dog.jpg")
        listed(root, listOf("2024", "new", "dog.jpg"))
        // The renamed object keeps both its bytes and its storage class.
        assertEquals(listOf("cat.jpg", "STANDARD_IA"), listOf(String(s3.getObject("photos", "dog.jpg")), s3.storageClass("photos", "dog.jpg")))
        // Deletes a folder together with everything under its prefix, and a file, in one action.
        act(main, R.string.delete, "2024", "dog.jpg")
        listed(root, listOf("new"))
        noDialogShown()
        // The new folder is stored as a zero-byte object whose key ends in "/"; the deleted file
        // and the deleted folder's nested object are both gone.
        assertEquals(listOf(0, null, null), listOf("new/", "dog.jpg", "2024/deep/x.jpg").map { s3.getObject("photos", it)?.size })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anObjectsStorageClassIsShownAndChangedThroughItsDialog() {
        val main = openPhotosBucket()
        // Reopens the dialog on each call, so the second call reads the state after the change.
        val dialog = {
            selectEntry(main.window.decorView, "cat.jpg")
            selectionAction(main.window.decorView, main.getString(R.string.sftp_change_storage_class))
            waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            ShadowDialog.getLatestDialog() as AlertDialog
        }
        val first = dialog()
        // The dialog's rows follow the order of the StorageClass enum, so an ordinal is a row
        // position; an object put without a class shows as Standard.
        assertEquals(StorageClass.Standard.ordinal, first.listView.checkedItemPosition)
        shadowOf(first.listView).performItemClick(StorageClass.Glacier.ordinal)
        // Ends the check-mark animations, so the saved screen shows the final state.
        first.listView.jumpDrawablesToCurrentState()
        saveScreen(main, "s3-storage-class", first.window!!.decorView)
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server reports the class by its S3 name, "GLACIER".
        waitUntil { s3.storageClass("photos", "cat.jpg") == "GLACIER" }
        noDialogShown()
        // Reopening the dialog shows the new class as the checked row.
        assertEquals(StorageClass.Glacier.ordinal, dialog().listView.checkedItemPosition)
    }

    @Test
    fun wrongSecretOrMissingKeysAreShownOnTheFields() {
        val (_, picker) = openPickerFromMainScreen()
        val form = form(picker)
        // With both fields empty, the form marks them as required without contacting the server.
        form.footer.connectButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(picker.getString(R.string.required_field), form.accessKeyInputLayout.error)
        assertEquals(picker.getString(R.string.required_field), form.secretTokenInputLayout.error)

        form.accessKeyEditText.setText(ACCESS)
        // A wrong secret fails only after the server rejects the request, so the field errors
        // arrive asynchronously.
        form.secretTokenEditText.setText("not-the-secret")
        form.footer.connectButton.performClick()

        waitUntil { form.accessKeyInputLayout.error == picker.getString(R.string.aws_s3_access_key_invalid) }
        assertEquals(picker.getString(R.string.aws_s3_secret_token_invalid), form.secretTokenInputLayout.error)
        // A failed connection leaves the picker open.
        assertTrue(!picker.isFinishing)
    }

    companion object {
        /**
         * The key pair that setUp registers with the server and that the tests type into the form.
         */
        const val ACCESS = "AKIDSTANDIN0001"
        const val SECRET = "stand-in-secret-key"
    }
}
