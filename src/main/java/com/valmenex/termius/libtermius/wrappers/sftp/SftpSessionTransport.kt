/*
 * Keeps one SFTP client for the SSH connection, opened on first use, and runs each pane request as
 * a coroutine on a single-thread dispatcher, so requests reach the channel one at a time. Relative
 * paths are resolved against currentPath, which changePath moves only onto existing directories.
 * Changes to files go through attempt(), whose message the listener receives. Transfer streams are
 * handed out as StreamController wrappers around the client's streams.
 */
package com.valmenex.termius.libtermius.wrappers.sftp

import android.view.View
import androidx.documentfile.provider.DocumentFile
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.amazonaws.services.s3.model.StorageClass
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor
import com.server.auditor.ssh.client.sftp.StorageClassManager
import com.valmenex.termius.libtermius.SshClient
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback
import com.valmenex.termius.libtermius.sftp.SftpClient
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger
import filesystem.FileSystemEntry
import filesystem.sortEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import visibility.HostBucketItem
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.Executors

/**
 * A remote host's file system over the SFTP channel of an SSH connection. Requests run one after
 * the other on the transport's own thread and reply through the listener; a failed request
 * replies with the server's message.
 */
class SftpSessionTransport(private val sshClient: SshClient) : FileSystemSessionTransport() {

    /**
     * A single thread keeps use of the channel in request order.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    /**
     * With SupervisorJob, one failed request leaves the scope running for the next.
     */
    private val scope = CoroutineScope(dispatcher + SupervisorJob())
    private val logger = ConnectionLogger()
    private var sftp: SftpClient? = null
    private var currentPath = "/"

    /**
     * The client is opened on first use and cached. After disconnect clears it, the next request
     * opens a new one.
     */
    private fun sftp(): SftpClient = sftp ?: sshClient.openSftp().also { sftp = it }

    override fun connect() {
        scope.launch {
            try {
                // A failure is only logged; sftp stays null, so the next request tries again.
                sftp()
            } catch (e: IOException) {
                logger.log("connect: ${e.message}")
            }
        }
    }

    override fun disconnect() {
        // Runs on the caller's thread, not through the scope.
        sftp?.close()
        sftp = null
    }

    override fun dispose() {
        disconnect()
        // Pending requests are cancelled before the dispatcher's thread is shut down.
        scope.cancel()
        dispatcher.close()
    }

    override fun isConnected(): Boolean = sshClient.isConnected

    override fun getLogger(): ConnectionLogger = logger

    override fun getCurrentPath(): String = currentPath

    override fun requestHomePath(listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            try {
                listener.onGetHomePathRequestFinished(sftp().home())
            } catch (e: IOException) {
                logger.log("home: ${e.message}")
                // Without a home path, the listener gets ERROR_SESSION through onError.
                listener.onError(ERROR_SESSION)
            }
        }
    }

    override fun changePath(path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            val resolved = normalize(path)
            try {
                // Only an existing directory becomes current. A missing path or a file leaves
                // currentPath unchanged, and the listener still receives it. For example, ".."
                // from "/home/u" moves to "/home" if that is a directory.
                if (sftp().stat(resolved).isDirectory) currentPath = resolved
            } catch (e: IOException) {
                logger.log("cd $resolved: ${e.message}")
            }
            listener.onGetPathRequestFinished(currentPath)
        }
    }

    override fun listPath(mode: HostBucketItem, fileSystemEntries: MutableList<FileSystemEntry>, path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            try {
                // The path is listed as given, not resolved against currentPath.
                sftp().ls(path).forEach { fileSystemEntries.add(it.toEntry(it.name)) }
                fileSystemEntries.sortEntries(path, mode)
                listener.onLsRequestFinished(fileSystemEntries, "")
            } catch (e: IOException) {
                // For a Failure, the SFTP status is shown in place of the message.
                listener.onLsRequestFinished(emptyList(), "LS error: ${(e as? SftpClient.Failure)?.status ?: e.message}")
            }
        }
    }

    override fun makeDirectory(path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch { listener.onMkDirRequestFinished(attempt { sftp().mkdir(normalize(path)) }) }
    }

    override fun remove(path: String, isDir: Boolean, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            if (isDir) {
                val error = attempt { removeTree(normalize(path)) }
                // The path goes back only on failure, with a click action that retries the
                // removal.
                listener.onRmDirRequestFinished(error, if (error.isEmpty()) "" else path, View.OnClickListener { remove(path, true, listener) })
            } else {
                listener.onRmRequestFinished(attempt { sftp().rm(normalize(path)) }, path)
            }
        }
    }

    private fun removeTree(path: String) {
        // Works depth-first, so children go before the directory's own rmdir. Links are removed as
        // entries rather than followed, so the walk stays inside the tree.
        for (entry in sftp().ls(path)) {
            val child = SftpManager.childPath(path, entry.name)
            if (entry.isDirectory && !entry.isLink) removeTree(child) else sftp().rm(child)
        }
        sftp().rmdir(path)
    }

    /** A name without a slash is taken in the current directory. */
    override fun rename(path: String, newPath: String, listener: OnLibTermiusSftpSessionActionListener) {
        // inCurrent only prefixes names that are not absolute and leaves ".." as it is, unlike
        // normalize; for example, "a.txt" in "/home/u" becomes "/home/u/a.txt".
        scope.launch { listener.onRenameRequestFinished(attempt { sftp().rename(inCurrent(path), inCurrent(newPath)) }) }
    }

    override fun changeMode(path: String, mode: Int, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch { listener.onChangeModeRequestFinished(attempt { sftp().chmod(inCurrent(path), mode) }) }
    }

    override fun getGetSizeFileModels(direction: Int, isFileTransferBetweenRemoteHosts: Boolean, path: String, fileSystemEntries: MutableList<FileSystemEntry>, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // Sums the sizes the entries already carry, without asking the server.
            listener.onRequestSizeExecuted(direction, isFileTransferBetweenRemoteHosts, path, fileSystemEntries.sumOf { it.size })
        }
    }

    override fun prepareListForDeleteAndGet(direction: Int, isFilesForRemoving: Boolean, isFileTransferBetweenRemoteHosts: Boolean, absPath: String, initialFileSystemEntries: MutableList<FileSystemEntry>, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // Each directory level is listed over the channel, and an IOException from any listing
            // ends the preparation with an error.
            SftpManager.prepareList(direction, isFilesForRemoving, isFileTransferBetweenRemoteHosts, absPath, initialFileSystemEntries, listener) { path ->
                sftp().ls(path).map { it.toEntry(it.name) }
            }
        }
    }

    override fun getFileReader(path: String, readCallback: IReadFileCallback): IFileStreamController =
        StreamController(input = sftp().read(path))

    override fun getFileWriter(path: String, mode: Int, writeCallback: IWriteFileCallback): IFileStreamController =
        StreamController(output = sftp().write(path, mode))

    override fun transferDirectory(direction: Int, isLastFileEntry: Boolean, path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            val exists = try {
                // A directory that already exists counts as done, so copying into an existing tree
                // goes on. A failed stat is taken as absent, and mkdir's message, if any, is
                // shown.
                sftp().stat(path).isDirectory
            } catch (e: IOException) {
                false
            }
            val error = if (exists) "" else attempt { sftp().mkdir(path) }
            SftpManager.onMainThread { if (error.isEmpty()) listener.onFileTransferred(direction, isLastFileEntry) else listener.showErrorMessage(error) }
        }
    }

    override fun transferFile(direction: Int, absoluteSourcePath: String, sourcePath: String, destinationPath: String, isLastFile: Boolean, isDirectory: Boolean, sourceSftpManager: SftpManager, destinationSftpManager: SftpManager, sftpProgressMonitor: SftpProgressMonitor, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // The copy runs on this transport's thread, and a directory entry is handed to the
            // destination's transferDirectory.
            SftpFileTransfer.transferEntry(direction, absoluteSourcePath, sourcePath, destinationPath, isLastFile, isDirectory, sourceSftpManager, destinationSftpManager, sftpProgressMonitor, listener)
        }
    }

    override fun cancelTransferring() {
    }

    override fun getLocalCurrentFile(): DocumentFile? = null

    override fun getLocalRootFile(): DocumentFile? = null

    override fun getS3Client(): AmazonS3Client? = null

    override fun getS3Bucket(): Bucket? = null

    override fun changeStorageClass(absPath: String, storageClass: StorageClass, callback: StorageClassManager.StorageClassCallback) {
    }

    override fun fetchStorageClass(absPath: String?, callback: StorageClassManager.StorageClassCallback?) {
    }

    private fun inCurrent(path: String) = if (path.startsWith("/")) path else SftpManager.childPath(currentPath, path)

    private fun normalize(path: String): String = SftpManager.normalize(currentPath, path)

    private inline fun attempt(block: () -> Unit): String = try {
        block()
        ""
    } catch (e: IOException) {
        e.message ?: "Failed"
    }

    private fun SftpClient.Entry.toEntry(path: String) =
        FileSystemEntry(name, path, isDirectory, size, modifiedSeconds * 1000, permissions, isLink)

    /**
     * Wraps the input for a reader or the output for a writer. read returns -1 at the end of the
     * stream, which ends SftpFileTransfer's loop.
     */
    class StreamController(private val input: InputStream? = null, private val output: OutputStream? = null) : IFileStreamController {
        override fun read(buffer: ByteArray): Int = input!!.read(buffer)

        override fun write(buffer: ByteArray, length: Int) = output!!.write(buffer, 0, length)

        override fun close() {
            // Closes whichever of the two streams was given.
            input?.close()
            output?.close()
        }
    }

    companion object {
        /**
         * The code passed to onError when the home path cannot be read.
         */
        const val ERROR_SESSION = 1
    }
}
