/*
 * UI tests for the SFTP section's panes against an embedded SSH server on localhost, whose virtual
 * file system is rooted at a temporary directory and which accepts only one user and password. A
 * custom SftpFileSystemAccessor makes the server refuse to list, or to delete inside, a named
 * directory. It reads two mutable fields on every request, so a test can change them mid-test.
 * Hosts are saved to the database and the section is then reopened so they appear in its host
 * list; opening one goes through the connection flow screen, where the host key is trusted. Checks
 * look both at the pane's listing and at the real files under remoteRoot.
 */
package com.server.auditor.ssh.client.sftp

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.connections.flowDialog
import com.server.auditor.ssh.client.connections.waitFor
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.sftp.server.DirectoryHandle
import org.apache.sshd.sftp.server.SftpFileSystemAccessor
import org.apache.sshd.sftp.server.SftpSubsystemFactory
import org.apache.sshd.sftp.server.SftpSubsystemProxy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.server.auditor.ssh.client.saveScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.AccessDeniedException
import java.nio.file.DirectoryStream
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions

/** The SFTP section's file panes: a saved host over SFTP and the app's private storage, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class SftpPaneTest {
    /**
     * Started in setUp and stopped in tearDown; the actual port is read back by saveHost.
     */
    private lateinit var server: SshServer
    private lateinit var remoteRoot: File
    private lateinit var main: SshNavigationDrawerActivity

    @Before
    fun setUp() {
        // A fresh temporary directory for each test; it becomes the server's "/".
        remoteRoot = Files.createTempDirectory("sftp-pane").toFile()
        File(remoteRoot, "readme.txt").writeText("remote text")
        File(remoteRoot, "logs").mkdirs()
        server = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            // Port 0 lets the system pick a free port, which server.port then reports.
            port = 0
            // A newly generated host key, so the app asks whether to trust it on first connect.
            keyPairProvider = SimpleGeneratorHostKeyProvider()
            // Only "user" with "pw" can log in.
            setPasswordAuthenticator { user, password, _ -> user == "user" && password == "pw" }
            fileSystemFactory = VirtualFileSystemFactory(remoteRoot.toPath())
            // Routes directory listing and file removal through refusingAccessor.
            subsystemFactories = listOf(SftpSubsystemFactory().apply { fileSystemAccessor = refusingAccessor })
            start()
        }
        // Tests that save a host open the section again, so the new host is listed.
        main = openSftpSection()
    }

    /** The name of the directory that the server refuses to list, as to a user without the right. */
    private var refusedDirectory: String? = null
    private val refusingAccessor = object : SftpFileSystemAccessor {
        override fun openDirectory(subsystem: SftpSubsystemProxy, dirHandle: DirectoryHandle, dir: Path, handle: String, vararg options: LinkOption): DirectoryStream<Path> {
            // Matches only the last component of the directory path, so a directory of that name
            // at any depth is refused. The denial reaches the app, which the tests expect to show
            // as "Permission denied".
            if (refusedDirectory != null && dir.fileName?.toString() == refusedDirectory) throw AccessDeniedException(dir.toString())
            return super.openDirectory(subsystem, dirHandle, dir, handle, *options)
        }

        override fun removeFile(subsystem: SftpSubsystemProxy, path: Path, isDirectory: Boolean) {
            // Matches the parent of the removed path, so entries inside the named directory cannot
            // be removed, and the directory itself then cannot be removed either while it holds a
            // file.
            if (undeletableDirectory != null && path.parent?.fileName?.toString() == undeletableDirectory) throw AccessDeniedException(path.toString())
            super.removeFile(subsystem, path, isDirectory)
        }
    }

    /** The name of the directory in which the server refuses to remove anything. */
    private var undeletableDirectory: String? = null

    private fun loadingShown(): Boolean {
        // Walks every fragment, including nested child fragments, since the progress fragment may
        // be attached at any depth.
        fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(main.supportFragmentManager).any { it.tag == "sftp_progress" }
    }

    @After
    fun tearDown() {
        server.stop(true)
        remoteRoot.deleteRecursively()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Stores the host with the server's actual port, so saveHost must run after the server has
     * started.
     */
    private fun saveHost(title: String, password: String) = App.getInstance().hostDBAdapter.add(HostDBModel().apply {
        this.title = title; address = "127.0.0.1"; port = server.port; username = "user"; this.password = password
    })

    private fun root(): View = main.window.decorView

    /** The entries the shown pane lists, in order. */
    private fun listing(): List<String> = paneListing(root())

    /**
     * A listing that cannot be read yet counts as a mismatch, so the wait goes on.
     */
    private fun waitForListing(expected: List<String>) {
        waitFor("listing $expected") { runCatching { listing() == expected }.getOrDefault(false) }
    }

    private fun entry(name: String): View = paneEntry(root(), name)

    private fun select(name: String) = selectEntry(root(), name)

    private fun selectionAction(title: Int) = selectionAction(root(), main.getString(title))

    private fun paneMenu(item: Int) = paneMenu(root(), item)

    /** Types into the dialog's text field and presses OK. */
    private fun answerDialog(text: String?) {
        // A null text leaves the field as it is, for a plain confirmation such as delete.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        if (text != null) dialog.findViewById<TextView>(R.id.editTextDialog)!!.text = text
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun showPane(index: Int) {
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        idle()
    }

    private fun openSavedHost(title: String) {
        tapRow(root(), R.id.hosts_list, title)
        trustHostKey()
    }

    /** Trusts the host key in the connection flow screen that the pane opened; that screen stays open. */
    private fun trustHostKey(): org.robolectric.android.controller.ActivityController<NewConnectionFlowActivity> {
        var started: android.content.Intent? = null
        // Takes started activities off the application's queue until the connection flow screen
        // appears; other starts taken on the way are skipped.
        waitFor("connection flow") {
            started = shadowOf(main.application).nextStartedActivity
            started?.component?.className == NewConnectionFlowActivity::class.java.name
        }
        val flow = org.robolectric.Robolectric.buildActivity(NewConnectionFlowActivity::class.java, started).setup()
        val dialog = flow.get().flowDialog()
        // The trust view appears only after the server's key has been received.
        waitFor("host key question") { dialog.view?.findViewById<View>(R.id.trust_progress) != null }
        dialog.requireView().findViewById<View>(R.id.trust_progress).performClick()
        return flow
    }

    private fun openAppStorage() = openAppStorage(main)

    @Test
    fun aSavedHostIsBrowsedAndChangedFromTheSftpSection() {
        saveHost("files", "pw")
        main = openSftpSection()
        openSavedHost("files")
        waitForListing(listOf("logs", "readme.txt"))

        paneMenu(R.id.sftp_menu_new_folder)
        // Creates "new" through the pane menu's dialog; the server then has a real folder of that
        // name.
        answerDialog("new")
        waitForListing(listOf("logs", "new", "readme.txt"))
        assertTrue(File(remoteRoot, "new").isDirectory)

        entry("logs").performClick()
        // logs is empty, so its listing shows only "..".
        waitForListing(listOf("..", ))
        entry("..").performClick()
        waitForListing(listOf("logs", "new", "readme.txt"))

        select("readme.txt")
        selectionAction(R.string.sftp_rename)
        answerDialog("notes.txt")
        waitForListing(listOf("logs", "new", "notes.txt"))

        select("notes.txt")
        paneMenu(R.id.sftp_menu_permissions)
        // The mode is typed as octal; 600 gives the owner read and write only, "rw-------".
        answerDialog("600")
        waitFor("mode change") { PosixFilePermissions.toString(Files.getPosixFilePermissions(File(remoteRoot, "notes.txt").toPath())) == "rw-------" }

        select("new")
        selectionAction(R.string.delete)
        // Deleting asks only for confirmation, so no text is typed.
        answerDialog(null)
        waitForListing(listOf("logs", "notes.txt"))
        assertFalse(File(remoteRoot, "new").exists())
    }

    @Test
    fun aDirectoryTheServerRefusesToListSaysPermissionDeniedAndTheListStays() {
        // Set before connecting; the root still lists, but opening logs is refused.
        refusedDirectory = "logs"
        saveHost("files", "pw")
        main = openSftpSection()
        openSavedHost("files")
        waitForListing(listOf("logs", "readme.txt"))

        entry("logs").performClick()
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Permission denied" }
        // After the refusal, the pane keeps the root listing.
        waitForListing(listOf("logs", "readme.txt"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFolderTheServerRefusesToDeleteShowsItsErrorWithoutLoadingAndRetryDeletesItOnceAllowed() {
        // A file inside logs makes the folder's removal depend on a removal the server refuses.
        File(remoteRoot, "logs/app.log").writeText("log")
        undeletableDirectory = "logs"
        saveHost("files", "pw")
        main = openSftpSection()
        openSavedHost("files")
        waitForListing(listOf("logs", "readme.txt"))
        val refusal = {
            select("logs")
            selectionAction(R.string.delete)
            answerDialog(null)
            waitFor("error dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE).text == main.getString(R.string.retry) } == true }
            ShadowDialog.getLatestDialog() as AlertDialog
        }
        val error = refusal()
        assertEquals("Permission denied", error.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Closing the error must not leave the loading fragment behind.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(loadingShown())
        saveScreen(main, "sftp-folder-delete-refused")

        val again = refusal()
        // Allowing removal before retry, so the retried delete succeeds.
        undeletableDirectory = null
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForListing(listOf("readme.txt"))
        assertFalse(File(remoteRoot, "logs").exists())
        assertFalse(loadingShown())
    }

    /** On a fresh install: the app storage folder is made when first opened. */
    @Test
    fun filesGoBothWaysBetweenASavedHostAndTheAppStorage() {
        val private = File(TermiusApplication.getInstance().filesDir, "private")
        saveHost("files", "pw")
        main = openSftpSection()
        openSavedHost("files")
        waitForListing(listOf("logs", "readme.txt"))
        showPane(1)
        openAppStorage()
        // The app storage folder is made when app storage is first opened.
        waitFor("app storage folder") { private.isDirectory }

        showPane(0)
        select("readme.txt")
        // Send copies the selection into the other pane's folder, here app storage.
        selectionAction(R.string.sftp_send)
        waitFor("download") { File(private, "readme.txt").let { it.exists() && it.readText() == "remote text" } }
        // The remote pane moves into the empty logs folder, which becomes the upload target.
        entry("logs").performClick()
        waitForListing(listOf(".."))

        showPane(1)
        waitForListing(listOf("readme.txt"))
        select("readme.txt")
        selectionAction(R.string.sftp_send)
        // The upload lands in the remote pane's current folder, logs.
        waitFor("upload") { File(remoteRoot, "logs/readme.txt").let { it.exists() && it.readText() == "remote text" } }
    }

    @Test
    fun aRenameOntoAnExistingNameIsRefusedAndReported() {
        saveHost("files", "pw")
        main = openSftpSection()
        // Written before the host is opened, so the first listing includes it.
        File(remoteRoot, "notes.txt").writeText("n")
        openSavedHost("files")
        waitForListing(listOf("logs", "notes.txt", "readme.txt"))
        select("readme.txt")
        selectionAction(R.string.sftp_rename)
        answerDialog("notes.txt")
        // A rename onto an existing name is reported as a toast, and neither file changes.
        waitFor("rename error") { ShadowToast.getTextOfLatestToast()?.contains("already exists") == true }
        assertEquals("remote text", File(remoteRoot, "readme.txt").readText())
        assertEquals("n", File(remoteRoot, "notes.txt").readText())
    }
}
