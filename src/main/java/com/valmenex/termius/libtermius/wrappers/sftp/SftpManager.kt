package com.valmenex.termius.libtermius.wrappers.sftp

import android.os.Handler
import android.os.Looper
import com.amazonaws.services.s3.model.StorageClass
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor
import com.server.auditor.ssh.client.sftp.StorageClassManager
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.sftp.SftpSession
import filesystem.FileSystemEntry
import filesystem.PARENT_ENTRY_NAME
import visibility.HostBucketItem
import java.io.IOException

/**
 * The session of one SFTP pane over a file-system transport: current path and the way back,
 * listing and changes, and transfers to the session of the other pane. A transfer goes in steps
 * that the listener drives: sizes (onRequestSizeExecuted -> preparePutList), the list with the
 * directories expanded (onFilesListPrepared -> transferEntries), then one entry after the other
 * (onFileTransferred -> transferNextFileFromList) until the last.
 */
open class SftpManager(private val id: Long, val fileSystemSession: FileSystemSessionTransport) : SftpSession {

    /** The host the pane opened this session on. */
    var host: Host? = null

    private var listener: OnLibTermiusSftpSessionActionListener? = null
    private var path = ""
    private val backwardHistory = ArrayDeque<String>()

    private var destination: SftpManager? = null
    private var entriesToSend: List<FileSystemEntry> = emptyList()
    private var destinationPath = ""
    private val preparedEntries = ArrayDeque<FileSystemEntry>()
    private var monitor = SftpProgressMonitor()

    fun setLibTermiusSftpActionListener(listener: OnLibTermiusSftpSessionActionListener) {
        this.listener = listener
    }

    private fun listener() = listener ?: throw IllegalStateException("No listener for the SFTP session")

    override fun getId(): Long = id

    override fun requestHomePath() = fileSystemSession.requestHomePath(listener())

    fun initHistory(homePath: String) {
        backwardHistory.clear()
        path = homePath
    }

    override fun getChannelPath(): String = fileSystemSession.currentPath

    override fun getRealCurrentPath() = fileSystemSession.changePath(path, listener())

    override fun setCurrentPath(path: String) {
        this.path = path
    }

    fun getSessionPath(): String = path

    override fun cd(path: String) {
        backwardHistory.addLast(this.path)
        fileSystemSession.changePath(path, listener())
    }

    override fun hasBackwardHistory() = backwardHistory.isNotEmpty()

    override fun cdBackward() = fileSystemSession.changePath(backwardHistory.removeLast(), listener())

    override fun ls(mode: HostBucketItem) = fileSystemSession.listPath(mode, ArrayList(), path, listener())

    override fun mkDir(path: String) = fileSystemSession.makeDirectory(path, listener())

    override fun rename(name: String, newName: String) = fileSystemSession.rename(name, newName, listener())

    override fun chmod(path: String, mode: Int) = fileSystemSession.changeMode(path, mode, listener())

    override fun rm(entries: List<FileSystemEntry>) {
        entries.filter { it.name != PARENT_ENTRY_NAME }.forEach {
            fileSystemSession.remove(childPath(path, it.path), it.isDirectory, listener())
        }
    }

    override fun getSshConnection(): Host? = host

    /** Only S3 objects have a storage class: a transport without a bucket keeps none. */
    override fun getStorageClass(name: String, listener: SftpSession.StorageClassListener) =
        if (fileSystemSession.s3Bucket == null) listener.onStorageClassError() else fileSystemSession.fetchStorageClass(childPath(path, name), listener)

    fun changeStorageClass(name: String, storageClass: StorageClass, callback: StorageClassManager.StorageClassCallback) =
        fileSystemSession.changeStorageClass(childPath(path, name), storageClass, callback)

    /** Typed into each connected terminal of the same host. */
    override fun putPath(path: String) {
        val address = host?.address ?: return
        val sessions = SessionManager.getInstance()
        sessions.terminalSessionIds.map { sessions.getTerminalSession(it) }
            .filter { it.isConnected && it.connection.host == address }
            .forEach { it.write(path) }
    }

    /** Starts sending entries of the current directory to the current directory of the destination. */
    fun sendEntries(direction: Int, entries: List<FileSystemEntry>, destination: SftpManager) {
        this.destination = destination
        entriesToSend = entries.filter { it.name != PARENT_ENTRY_NAME }
        fileSystemSession.getGetSizeFileModels(direction, false, destination.path, entriesToSend.toMutableList(), listener())
    }

    fun preparePutList(direction: Int, isFileTransferBetweenRemoteHosts: Boolean, destinationPath: String, size: Long) {
        this.destinationPath = destinationPath
        fileSystemSession.prepareListForDeleteAndGet(
            direction, false, isFileTransferBetweenRemoteHosts, path, entriesToSend.toMutableList(), listener()
        )
    }

    fun transferEntries(direction: Int, sourcePath: String, files: List<FileSystemEntry>) {
        preparedEntries.clear()
        preparedEntries.addAll(files)
        monitor = SftpProgressMonitor()
        transferNextFileFromList(direction)
    }

    fun transferNextFileFromList(direction: Int) {
        val target = destination ?: return
        val entry = preparedEntries.removeFirstOrNull() ?: return
        fileSystemSession.transferFile(
            direction, childPath(path, entry.path), entry.path, childPath(destinationPath, entry.path),
            preparedEntries.isEmpty(), entry.isDirectory, this, target, monitor, listener()
        )
    }

    fun endOfTransferring() {
        preparedEntries.clear()
        entriesToSend = emptyList()
    }

    /** Removes entries listed for removal: the deepest first, so directories are empty when their turn comes. */
    fun removePreparedEntries(files: List<FileSystemEntry>) {
        rm(files.sortedByDescending { it.path.count { c -> c == '/' } })
    }

    fun cancelTransferring() {
        monitor.cancel()
        fileSystemSession.cancelTransferring()
    }

    companion object {
        /** The pane's listener shows dialogs, so a transfer's outcome reaches it on the main thread. */
        fun onMainThread(reply: () -> Unit) = Handler(Looper.getMainLooper()).post(reply)

        /**
         * Replies with the entries and, level by level, what the directories among them hold (listed by
         * path, then named by their paths below absPath); a listing that fails is shown as an error.
         */
        fun prepareList(direction: Int, isFilesForRemoving: Boolean, isFileTransferBetweenRemoteHosts: Boolean, absPath: String, entries: List<FileSystemEntry>, listener: OnLibTermiusSftpSessionActionListener, list: (String) -> List<FileSystemEntry>) {
            val result = mutableListOf<FileSystemEntry>()
            var level = entries
            try {
                while (level.isNotEmpty()) {
                    result.addAll(level)
                    level = level.filter { it.isDirectory && !it.isSymlink }.flatMap { directory ->
                        list(childPath(absPath, directory.path)).onEach { it.path = directory.path + "/" + it.name }
                    }
                }
                listener.onFilesListPrepared(direction, isFilesForRemoving, isFileTransferBetweenRemoteHosts, absPath, result)
            } catch (e: IOException) {
                onMainThread { listener.showErrorMessage(e.message ?: "") }
            }
        }

        fun childPath(directory: String, name: String): String =
            if (directory.endsWith("/")) directory + name else "$directory/$name"

        /** Absolute path with "." and ".." resolved; a path that does not start with "/" is taken in the directory. */
        fun normalize(directory: String, path: String): String {
            val parts = ArrayDeque<String>()
            for (part in (if (path.startsWith("/")) path else childPath(directory, path)).split('/')) {
                when (part) {
                    "", "." -> {}
                    ".." -> parts.removeLastOrNull()
                    else -> parts.addLast(part)
                }
            }
            return "/" + parts.joinToString("/")
        }
    }
}
