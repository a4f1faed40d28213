package com.server.auditor.ssh.client.sftp

import android.net.Uri
import android.view.View
import com.server.auditor.ssh.client.app.TermiusApplication
import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener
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
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The app-private file system as an SFTP session: listing, changes and a transfer between two panes. */
@RunWith(RobolectricTestRunner::class)
class PrivateFileSystemTest {
    private lateinit var root: File
    private val replies = LinkedBlockingQueue<String>()

    /** Records each reply as "kind:value", the way the SFTP pane reads them. */
    private val listener = object : OnLibTermiusSftpSessionActionListener {
        override fun onGetHomePathRequestFinished(path: String) { replies.put("home:$path") }
        override fun onGetPathRequestFinished(path: String) { replies.put("path:$path") }
        override fun onLsRequestFinished(items: List<FileSystemEntry>, errorMessage: String) {
            replies.put("ls:" + items.joinToString(",") { it.name + if (it.isDirectory) "/" else "" })
        }
        override fun onMkDirRequestFinished(error: String) { replies.put("mkdir:$error") }
        override fun onRenameRequestFinished(error: String) { replies.put("rename:$error") }
        override fun onRmRequestFinished(error: String, entry: String) { replies.put("rm:$error") }
        override fun onRmDirRequestFinished(error: String, path: String, retry: View.OnClickListener) { replies.put("rmdir:$error") }
        override fun onChangeModeRequestFinished(message: String) { replies.put("chmod:$message") }
        override fun onError(errorCode: Int) { replies.put("error:$errorCode") }
        override fun showErrorMessage(error: String) { replies.put("failed:$error") }
        override fun onFileTransferred(direction: Int, isLast: Boolean) { replies.put("sent:$isLast") }
        override fun onTransferredUriReady(uri: Uri) {}
        override fun onFilesListPrepared(direction: Int, isFilesForRemoving: Boolean, isFileTransferBetweenRemoteHosts: Boolean, path: String, files: List<FileSystemEntry>) {
            replies.put("prepared:" + files.joinToString(",") { it.path })
        }
        override fun onRequestSizeExecuted(direction: Int, isFileTransferBetweenRemoteHosts: Boolean, path: String, size: Long) {
            replies.put("size:$path:$size")
        }
    }

    private fun next(): String = replies.poll(5, TimeUnit.SECONDS) ?: "timeout"

    private fun session(id: Long) = SftpManager(id, PrivateFileSystemSessionTransport()).also {
        it.setLibTermiusSftpActionListener(listener)
    }

    @Before
    fun setUp() {
        root = File(TermiusApplication.getInstance().filesDir, "private").apply { mkdirs() }
        File(root, "notes.txt").writeText("hello")
        File(root, ".hidden").writeText("x")
        File(root, "docs").mkdirs()
        File(root, "docs/a.txt").writeText("aaa")
    }

    @Test
    fun browseMakeRenameAndRemoveInThePrivateStorage() {
        val session = session(1)
        session.requestHomePath()
        assertEquals("home:/", next())
        session.initHistory("/")
        session.ls(HostBucketItem.Abc_hide)
        assertEquals("ls:docs/,notes.txt", next())

        session.cd("//docs")
        assertEquals("path:/docs", next())
        session.setCurrentPath("/docs")
        session.ls(HostBucketItem.Abc_show)
        assertEquals("ls:../,a.txt", next())
        assertTrue(session.hasBackwardHistory())

        session.mkDir("/docs/new")
        assertEquals("mkdir:", next())
        assertTrue(File(root, "docs/new").isDirectory)
        session.rename("a.txt", "b.txt")
        assertEquals("rename:", next())
        assertTrue(File(root, "docs/b.txt").isFile)
        session.rename("missing.txt", "c.txt")
        assertEquals("rename:Unable to rename missing.txt", next())

        session.rm(listOf(FileSystemEntry("b.txt", "b.txt", false, 3, 0)))
        assertEquals("rm:", next())
        session.rm(listOf(FileSystemEntry("new", "new", true, 0, 0)))
        assertEquals("rmdir:", next())
        assertEquals(listOf<String>(), File(root, "docs").list()!!.toList())
        session.chmod("/docs", 448)
        assertEquals("chmod:Change mode is not supported", next())
    }

    @Test
    fun transferSendsADirectoryWithItsFilesToTheOtherPane() {
        val source = session(1).apply { initHistory("/") }
        val destination = session(2).apply { initHistory("/") }
        File(root, "backup").mkdirs()
        destination.setCurrentPath("/backup")

        source.sendEntries(2, listOf(FileSystemEntry("docs", "docs", true, 0, 0)), destination)
        val size = next()
        assertEquals("size:/backup:0", size)
        source.preparePutList(2, false, "/backup", 0)
        assertEquals("prepared:docs,docs/a.txt", next())
        source.transferEntries(2, "/", listOf(FileSystemEntry("docs", "docs", true, 0, 0), FileSystemEntry("a.txt", "docs/a.txt", false, 3, 0)))
        assertEquals("sent:false", next())
        source.transferNextFileFromList(2)
        assertEquals("sent:true", next())
        assertEquals("aaa", File(root, "backup/docs/a.txt").readText())
    }
}
