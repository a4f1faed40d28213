/*
 * Tests the local storage source of the SFTP picker. A content provider registered under the
 * external storage documents authority serves a temporary directory as the documents a system
 * folder picker would return. Each test opens the picker from the main screen, answers its system
 * picker request with a tree URI, and reads the Host that the picker returns. Chosen directories
 * are remembered, so later openings list them as recent entries, newest first. storage lives in
 * the companion object because Robolectric constructs the provider itself; setUp fills storage
 * before registering the provider, and tearDown deletes it.
 */
package com.server.auditor.ssh.client.sftp

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.connections.waitFor
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import hosts.HostType
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** The local storage source of the SFTP section: the app's storage, the system picker and the recent directories. */
@RunWith(RobolectricTestRunner::class)
class LocalStoragePickerTest {

    /** The device's storage as the system picker hands it over: document "primary:A/b" is the file A/b under storage. */
    class DeviceStorageProvider : ContentProvider() {
        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val id = uri.pathSegments[3]
            val file = File(storage, id.substringAfter(':'))
            // Without a projection, only the document id column is returned.
            val columns = projection ?: arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
            // A children request yields one row per file in the folder; any other request yields
            // one row for the document itself. Asking for the children of a plain file throws on
            // listFiles()!!.
            val documents = if (uri.pathSegments.last() == "children") file.listFiles()!!.map { "$id/${it.name}" to it } else listOf(id to file)
            return MatrixCursor(columns).apply {
                for ((documentId, document) in documents) addRow(columns.map {
                    when (it) {
                        DocumentsContract.Document.COLUMN_DOCUMENT_ID -> documentId
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME -> document.name
                        // Folders get the directory MIME type; every other file is reported as
                        // text/plain.
                        DocumentsContract.Document.COLUMN_MIME_TYPE -> if (document.isDirectory) DocumentsContract.Document.MIME_TYPE_DIR else "text/plain"
                        DocumentsContract.Document.COLUMN_SIZE -> document.length()
                        DocumentsContract.Document.COLUMN_LAST_MODIFIED -> document.lastModified()
                        else -> 0
                    }
                })
            }
        }
        override fun getType(uri: Uri) = DocumentsContract.Document.MIME_TYPE_DIR
        /**
         * Write operations change nothing and report nothing changed.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private lateinit var main: SshNavigationDrawerActivity

    @Before
    fun setUp() {
        // A fresh temporary directory for each test, removed in tearDown.
        storage = Files.createTempDirectory("device-storage").toFile()
        // Parent folders are made first; each file's text is its own relative path. Download holds
        // a subfolder and a file, while DCIM and Music hold one file each.
        for (name in listOf("Download/sub/b.txt", "Download/a.txt", "DCIM/x", "Music/y")) File(storage, name).apply { parentFile!!.mkdirs() }.writeText(name)
        // Registered under the authority the system uses, so tree URIs built in the tests resolve
        // to this provider.
        Robolectric.setupContentProvider(DeviceStorageProvider::class.java, AUTHORITY)
        main = openSftpSection()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The local storage screen, or with a long press on the source the older one; recreated as after a rotation when asked. */
    private fun openPicker(older: Boolean = false, recreated: Boolean = false): Activity {
        if (older) {
            // The older screen opens on a long press. The click target falls back to the row
            // itself when it has no clickable_layout.
            val row = rows(shownList(main.window.decorView, R.id.hosts_list)).first { firstText(it) == "Local storage" }
            (row.findViewById<View>(R.id.clickable_layout) ?: row).performLongClick()
            idle()
        } else {
            tapRow(main.window.decorView, R.id.hosts_list, "Local storage")
        }
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        // get() is read after recreate(), so the returned activity is the recreated instance; the
        // looper is idled so it finishes laying out.
        return Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, intent).setup().apply { if (recreated) recreate() }.get().also { idle() }
    }

    /**
     * Waits up to five seconds for the picker to finish. A picker that never finishes then fails
     * on the result code check instead of hanging.
     */
    private fun pickedHost(picker: Activity): Host {
        val end = System.currentTimeMillis() + 5_000
        while (!picker.isFinishing && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertEquals(SftpConnectionPickerActivity.RESULT_LOCAL_HOST, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        @Suppress("DEPRECATION")
        return result.getSerializableExtra(SftpConnectionPickerActivity.EXTRA_LOCAL_HOST) as Host
    }

    /**
     * The button must start ACTION_OPEN_DOCUMENT_TREE. The test answers that request with the tree
     * URI for documentId and read and write grant flags, as a system picker would.
     */
    private fun chooseDirectory(picker: Activity, documentId: String, button: Int = R.id.select_button) {
        picker.findViewById<View>(button).performClick()
        idle()
        val systemPicker = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, systemPicker.intent.action)
        val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, documentId)
        shadowOf(picker).receiveResult(systemPicker.intent, Activity.RESULT_OK,
            Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
    }

    @After
    fun tearDown() {
        storage.deleteRecursively()
    }

    @Test
    fun appStorageIsTheDefaultLocalSource() {
        val picker = openPicker()
        // The home button returns app storage directly, without a system picker.
        picker.findViewById<View>(R.id.home_button).performClick()

        val host = pickedHost(picker)
        assertEquals(HostType.local, host.hostType)
        // The local host's address is LocalHostInfo.getHost().
        assertEquals(LocalHostInfo.getHost(), host.address)
    }

    @Test
    fun chosenDirectoriesComeBackAsTheRecentListNewestFirst() {
        // Download is chosen before DCIM, so DCIM is the newest recent entry.
        for (name in listOf("primary:Download", "primary:DCIM")) {
            val picker = openPicker()
            chooseDirectory(picker, name)
            // The title is the part of the document id after the colon.
            assertEquals(name.substringAfter(':'), pickedHost(picker).title)
        }

        val picker = openPicker()
        val first = picker.findViewById<TextView>(R.id.first_directory_item)
        val end = System.currentTimeMillis() + 5_000
        // The recent list is filled asynchronously; an empty first row means it is not loaded yet.
        while (first.text.isEmpty() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        // Recent entries read "<folder>:/".
        assertEquals("DCIM:/", first.text.toString())
        assertEquals("Download:/", picker.findViewById<TextView>(R.id.second_directory_item).text.toString())
        // Only two directories were chosen, so the third row stays hidden.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.third_directory_item).visibility)

        picker.findViewById<View>(R.id.second_directory_item).performClick()
        val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Download")
        // A recent entry returns the document URI of the tree's root, built from the same tree URI
        // as the original choice.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download").toString(), pickedHost(picker).address)
    }

    @Test
    fun aChosenDirectoryIsBrowsedInThePane() {
        val picker = openPicker()
        chooseDirectory(picker, "primary:Download")
        pickedHost(picker)
        // Delivers the picker's result to main, as the system would through onActivityResult.
        shadowOf(main).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val root = main.window.decorView
        // At the chosen root there is no ".." entry; the folder comes before the file.
        waitFor("listing") { runCatching { paneListing(root) == listOf("sub", "a.txt") }.getOrDefault(false) }
        rows(shownList(root, R.id.sftp_recyclerView)).first { firstText(it) == "sub" }.performClick()
        waitFor("listing of sub") { runCatching { paneListing(root) == listOf("..", "b.txt") }.getOrDefault(false) }
    }

    @Test
    fun theOlderLocalScreenPicksADirectoryThatThenHeadsItsRecentList() {
        val picker = openPicker(older = true)
        // On the older screen, fifth_item is the button that opens the system picker.
        chooseDirectory(picker, "primary:Music", R.id.fifth_item)
        assertEquals("Music", pickedHost(picker).title)

        // Opened again and rotated: the recreated screen still hands its pick back.
        val again = openPicker(older = true, recreated = true)
        val recent = again.findViewById<TextView>(R.id.second_item)
        // The recent list loads asynchronously, so the row becomes visible only after loading.
        waitFor("recent list") { recent.visibility == View.VISIBLE }
        assertEquals("Music:/", recent.text.toString())
        recent.performClick()
        val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Music")
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Music").toString(), pickedHost(again).address)
    }

    companion object {
        /**
         * Read by DeviceStorageProvider, which has no other way to reach the test's directory.
         */
        lateinit var storage: File
        /**
         * The authority the system uses for device storage documents, so the URIs look like real
         * picker results.
         */
        const val AUTHORITY = "com.android.externalstorage.documents"
    }
}
