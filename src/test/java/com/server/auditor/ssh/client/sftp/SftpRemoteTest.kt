package com.server.auditor.ssh.client.sftp

import com.server.auditor.ssh.client.app.TermiusApplication
import com.valmenex.termius.libtermius.SshClient
import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import com.valmenex.termius.libtermius.wrappers.sftp.SftpSessionTransport
import filesystem.FileSystemEntry
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.sftp.server.SftpSubsystemFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import visibility.HostBucketItem
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions

/** Remote browsing and transfers over SFTP, against an SSH server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class SftpRemoteTest {
    private lateinit var server: SshServer
    private lateinit var remoteRoot: File
    private lateinit var client: SshClient
    /**
     * Both sessions of the second test use this same listener, so the replies of both are read
     * through the same next() calls.
     */
    private val replies = RecordingSftpListener()

    @Before
    fun setUp() {
        // The tree is rebuilt for every test: readme.txt holds "remote text", which is 11 bytes (6
        // + 1 + 4), and logs holds a.log with 1 byte.
        remoteRoot = Files.createTempDirectory("sftp-remote").toFile()
        File(remoteRoot, "readme.txt").writeText("remote text")
        File(remoteRoot, "logs").mkdirs()
        File(remoteRoot, "logs/a.log").writeText("a")
        server = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            // Port 0 lets the system pick a free port, and the client reads it back from
            // server.port once start() has run.
            port = 0
            keyPairProvider = SimpleGeneratorHostKeyProvider()
            // Only the pair user/pw is accepted, and that is the password the prompter below
            // returns.
            setPasswordAuthenticator { user, password, _ -> user == "user" && password == "pw" }
            // The virtual file system shows remoteRoot to clients as "/", so the client sees "/"
            // as its home and "/new" is created directly under remoteRoot.
            fileSystemFactory = VirtualFileSystemFactory(remoteRoot.toPath())
            subsystemFactories = listOf(SftpSubsystemFactory())
            start()
        }
        // Any host key is accepted, which matters because the server generates its own key.
        // Passphrase and interactive prompts return null because only password login is set up.
        client = SshClient("127.0.0.1", server.port, "user", object : SshClient.Prompter {
            override fun acceptHostKey(host: String, port: Int, keyType: String, fingerprint: String, key: String) = true
            override fun password(user: String, host: String) = "pw"
            override fun passphrase(keyName: String): String? = null
            override fun interactive(instruction: String, prompts: Array<String>, echo: BooleanArray): Array<String>? = null
        })
        // The connection has to be up before remote() wraps the client in an SftpManager.
        client.connect(5_000)
    }

    @After
    fun tearDown() {
        // The client disconnects before the server stops, and the temporary tree is deleted last.
        client.disconnect()
        server.stop(true)
        remoteRoot.deleteRecursively()
    }

    private fun remote() = SftpManager(1, SftpSessionTransport(client)).apply { setLibTermiusSftpActionListener(replies) }

    @Test
    fun browseMakeRenameChmodAndDeleteOnTheRemoteHost() {
        val session = remote()
        session.requestHomePath()
        assertEquals("home:/", replies.next())
        session.initHistory("/")
        session.getRealCurrentPath()
        assertEquals("path:/", replies.next())
        session.ls(HostBucketItem.Abc_show)
        assertEquals("ls:logs/,readme.txt", replies.next())

        session.mkDir("/new")
        assertEquals("mkdir:", replies.next())
        session.rename("readme.txt", "README")
        assertEquals("rename:", replies.next())
        // 384 in decimal is 0600 in octal (6 × 64), which is owner read and write only, so the
        // next check expects rw-------.
        session.chmod("README", 384)
        assertEquals("chmod:", replies.next())
        assertEquals(setOf("new", "README", "logs"), remoteRoot.list()!!.toSet())
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(File(remoteRoot, "README").toPath())))

        // logs still contains a.log at this point, so a single rm call removes a directory that is
        // not empty.
        session.rm(listOf(FileSystemEntry("logs", "logs", true, 0, 0)))
        assertEquals("rmdir:", replies.next())
        assertFalse(File(remoteRoot, "logs").exists())
        session.mkDir("/new")
        // Creating the existing /new a second time still gets a reply, but it has text after the
        // "mkdir:" prefix, while the successful call above got an empty suffix.
        assertTrue(replies.next().length > "mkdir:".length)

        // The path resolves to /new even though /logs2 does not exist.
        session.cd("/logs2/../new")
        assertEquals("path:/new", replies.next())
        // A cd to a missing directory keeps the current path at /new and still replies with it.
        session.cd("/missing")
        assertEquals("path:/new", replies.next())
    }

    @Test
    fun filesGoBothWaysBetweenTheRemoteHostAndThePrivateStorage() {
        val remote = remote().apply { initHistory("/"); setCurrentPath("/") }
        val private = SftpManager(2, PrivateFileSystemSessionTransport()).apply {
            setLibTermiusSftpActionListener(replies)
            initHistory("/")
        }
        // The private session's "/" resolves to this directory: upload.txt is read from it, and
        // the downloads are written into it.
        val local = File(TermiusApplication.getInstance().filesDir, "private")
        File(local, "upload.txt").writeText("from the phone")

        // The 11 in the reply is the sum of the sizes passed in: 0 for logs plus 11 for
        // readme.txt. The 1 byte of a.log inside logs is not counted.
        remote.sendEntries(0, listOf(FileSystemEntry("logs", "logs", true, 0, 0), FileSystemEntry("readme.txt", "readme.txt", false, 11, 0)), private)
        assertEquals("size:/:11", replies.next())
        remote.preparePutList(0, false, "/", 11)
        // Preparing expands the logs directory, so its file a.log is listed after the two
        // top-level entries.
        assertEquals("prepared:logs,readme.txt,logs/a.log", replies.next())
        remote.transferEntries(0, "/", listOf(
            FileSystemEntry("logs", "logs", true, 0, 0),
            FileSystemEntry("readme.txt", "readme.txt", false, 11, 0),
            FileSystemEntry("a.log", "logs/a.log", false, 1, 0)))
        // Each of the three entries gets its own reply. "sent:false" means more entries remain,
        // and the third reply, "sent:true", marks the last one.
        assertEquals("sent:false", replies.next())
        remote.transferNextFileFromList(0)
        assertEquals("sent:false", replies.next())
        remote.transferNextFileFromList(0)
        assertEquals("sent:true", replies.next())
        assertEquals("remote text", File(local, "readme.txt").readText())
        assertEquals("a", File(local, "logs/a.log").readText())

        private.sendEntries(1, listOf(FileSystemEntry("upload.txt", "upload.txt", false, 14, 0)), remote)
        // 14 is the length of "from the phone" (4 + 1 + 3 + 1 + 5). With a single file, the first
        // transfer reply is already "sent:true".
        assertEquals("size:/:14", replies.next())
        private.preparePutList(1, false, "/", 14)
        assertEquals("prepared:upload.txt", replies.next())
        private.transferEntries(1, "/", listOf(FileSystemEntry("upload.txt", "upload.txt", false, 14, 0)))
        assertEquals("sent:true", replies.next())
        assertEquals("from the phone", File(remoteRoot, "upload.txt").readText())
    }
}
