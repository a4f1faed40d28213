/*
 * Drives SftpManager over the private file system transport directly, with no UI. Every request
 * answers through RecordingSftpListener, and next() returns the oldest answer as "kind:value", so
 * each call is followed by one next() in the same order. All sessions work on the "private" folder
 * under the app's files directory, whose root path is "/". The transfer test covers the sequence
 * the panes use: size request, list preparation, then file transfers one at a time.
 */
package com.server.auditor.ssh.client.sftp

import com.server.auditor.ssh.client.app.TermiusApplication
import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import filesystem.FileSystemEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import visibility.HostBucketItem
import java.io.File

/** The app-private file system as an SFTP session: listing, changes and a transfer between two panes. */
@RunWith(RobolectricTestRunner::class)
class PrivateFileSystemTest {
    private lateinit var root: File

    /**
     * One recorder shared by all sessions, so the replies of both sessions in the transfer test
     * arrive in one queue.
     */
    private val replies = RecordingSftpListener()
    private val listener = replies

    private fun next(): String = replies.next()

    /**
     * Each session gets its own transport but the same listener.
     */
    private fun session(id: Long) = SftpManager(id, PrivateFileSystemSessionTransport()).also {
        it.setLibTermiusSftpActionListener(listener)
    }

    /** The first session: its transport makes the app storage folder, which the test then fills. */
    private lateinit var first: SftpManager

    @Before
    fun setUp() {
        root = File(TermiusApplication.getInstance().filesDir, "private")
        // The files are written only after this call, because writing into the folder needs it to
        // exist and the first session's transport makes it.
        first = session(1)
        File(root, "notes.txt").writeText("hello")
        // A dot-file, used to check that hidden entries are left out of listings.
        File(root, ".hidden").writeText("x")
        File(root, "docs").mkdirs()
        File(root, "docs/a.txt").writeText("aaa")
    }

    @Test
    fun browseMakeRenameAndRemoveInThePrivateStorage() {
        val session = first
        session.requestHomePath()
        // The home of the private storage is its root, "/".
        assertEquals("home:/", next())
        session.initHistory("/")
        // With hiding on, .hidden is left out: the listing shows the folder, marked with "/",
        // before the file.
        session.ls(HostBucketItem.Abc_hide)
        assertEquals("ls:docs/,notes.txt", next())

        // The doubled slash is reduced, so the reply is "/docs".
        session.cd("//docs")
        assertEquals("path:/docs", next())
        // cd only answers with the resolved path; the test makes that path current before listing.
        session.setCurrentPath("/docs")
        session.ls(HostBucketItem.Abc_show)
        // Inside a folder, the listing starts with "../".
        assertEquals("ls:../,a.txt", next())
        assertTrue(session.hasBackwardHistory())

        session.mkDir("/docs/new")
        // An empty error text means success.
        assertEquals("mkdir:", next())
        assertTrue(File(root, "docs/new").isDirectory)
        // Names are relative to the current path, "/docs".
        session.rename("a.txt", "b.txt")
        assertEquals("rename:", next())
        assertTrue(File(root, "docs/b.txt").isFile)
        session.rename("missing.txt", "c.txt")
        // A failed rename reports its source name in the error.
        assertEquals("rename:Unable to rename missing.txt", next())

        // A file entry is removed through the rm reply, and a folder entry through the rmdir
        // reply.
        session.rm(listOf(FileSystemEntry("b.txt", "b.txt", false, 3, 0)))
        assertEquals("rm:", next())
        session.rm(listOf(FileSystemEntry("new", "new", true, 0, 0)))
        assertEquals("rmdir:", next())
        // Both removals leave docs empty.
        assertEquals(listOf<String>(), File(root, "docs").list()!!.toList())
        // 448 is 0700 in octal; this storage reports that changing modes is not supported.
        session.chmod("/docs", 448)
        assertEquals("chmod:Change mode is not supported", next())
    }

    @Test
    fun removingAnEntryThatIsGoneKeepsItsFolder() {
        val session = first.apply { initHistory("/") }
        session.setCurrentPath("/docs")
        // The listing is stale: gone.txt is no longer there, and docs with its files stays.
        session.rm(listOf(FileSystemEntry("gone.txt", "gone.txt", false, 3, 0)))
        // Removing an entry that is already gone reports an error, and the folder's other files
        // stay.
        assertEquals("rm:Cannot remove the file", next())
        assertEquals("aaa", File(root, "docs/a.txt").readText())
    }

    @Test
    fun transferSendsADirectoryWithItsFilesToTheOtherPane() {
        val source = first.apply { initHistory("/") }
        // A second session on the same storage acts as the other pane, with /backup as its current
        // folder.
        val destination = session(2).apply { initHistory("/") }
        File(root, "backup").mkdirs()
        destination.setCurrentPath("/backup")

        // Sending starts by asking the size at the destination path, which is 0 for the empty
        // /backup.
        source.sendEntries(2, listOf(FileSystemEntry("docs", "docs", true, 0, 0)), destination)
        val size = next()
        assertEquals("size:/backup:0", size)
        // Preparation expands the folder into every entry to transfer, by relative path: the
        // folder first, then its file.
        source.preparePutList(2, false, "/backup", 0)
        assertEquals("prepared:docs,docs/a.txt", next())
        source.transferEntries(2, "/", listOf(FileSystemEntry("docs", "docs", true, 0, 0), FileSystemEntry("a.txt", "docs/a.txt", false, 3, 0)))
        // The first step makes the folder and reports that more entries remain.
        assertEquals("sent:false", next())
        source.transferNextFileFromList(2)
        // The next step copies the file, which is the last entry.
        assertEquals("sent:true", next())
        assertEquals("aaa", File(root, "backup/docs/a.txt").readText())
    }
}
