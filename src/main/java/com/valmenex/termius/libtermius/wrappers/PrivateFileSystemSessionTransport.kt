/*
 * Serves a file-browser session from local storage through DocumentFile, rooted either at a
 * "private" folder in the app's files directory or at a tree passed in as root. Callers pass
 * slash-separated paths, which are resolved by walking down from the root and matching child names
 * segment by segment. Each request runs in a coroutine on a one-thread executor and reports its
 * result through OnLibTermiusSftpSessionActionListener callbacks, usually with an empty string for
 * success and a message for failure. changePath moves the current document that getCurrentPath,
 * rename and getLocalCurrentFile work from. dispose ends the scope, so requests made after it do
 * not run.
 */
package com.valmenex.termius.libtermius.wrappers

import android.text.TextUtils
import androidx.documentfile.provider.DocumentFile
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.amazonaws.services.s3.model.StorageClass
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.LocalFileReader
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener
import com.valmenex.termius.libtermius.wrappers.sftp.SftpFileTransfer
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.LsCallback
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.ScanFolderCallback
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor
import com.server.auditor.ssh.client.sftp.StorageClassManager
import filesystem.FileSystemEntry
import filesystem.sortEntries
import filesystem.toFileSystemEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import visibility.HostBucketItem
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/** The app's private files, or the document tree of a directory picked through the system picker (root). */
class PrivateFileSystemSessionTransport(root: DocumentFile? = null) : FileSystemSessionTransport() {

    /**
     * A SupervisorJob keeps a failed request from cancelling the other coroutines in the scope;
     * dispose cancels it.
     */
    private val superJob = SupervisorJob()
    /**
     * With a single thread, no two coroutine bodies launched here run at the same time, which
     * scanEntries relies on for its unsynchronized counter and lists.
     */
    private val dispatcher =
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    private val scope = CoroutineScope(dispatcher + superJob)

    private val rootDocumentFile: DocumentFile
    /**
     * Replaced by changePath and used as the base for rename and getCurrentPath.
     */
    private var currentDocumentFile: DocumentFile
    /**
     * Written by changePath; getCurrentPath does not read it.
     */
    private var currentPath: String

    init {
        // All files this transport sees are kept in the "private" folder inside the app's files
        // directory, made on first use.
        val file = File("${TermiusApplication.getInstance().filesDir}/private")
        // With a caller-supplied root, the folder is not created, yet currentPath still starts as
        // its absolute path.
        if (root == null) file.mkdirs()
        rootDocumentFile = root ?: DocumentFile.fromFile(file)
        currentDocumentFile = rootDocumentFile
        currentPath = file.absolutePath
    }

    /**
     * Lists one directory's children, with each child's path made from the entry's own path plus
     * its name, so it stays relative to the scan's base path. For entry.path "a" and child "b",
     * the new entry's path is "a/b". If the resolved document is not a directory, the list is
     * empty.
     */
    private fun lsDirectory(path: String, entry: FileSystemEntry): MutableList<FileSystemEntry> {
        val tempFileSystemEntries = mutableListOf<FileSystemEntry>()
        val directory = prepareDocumentFileFromPath("$path${File.separator}${entry.path}")
        if (directory.isDirectory) {
            directory.listFiles().forEach {
                val fileSystemEntry = it.toFileSystemEntry()
                fileSystemEntry.path = entry.path + pathDivider + it.name
                tempFileSystemEntries.add(fileSystemEntry)
            }
        }
        return tempFileSystemEntries
    }

    // Collects all entries into list, descending level by level into found directories.
    private suspend fun scanEntries(
        path: String,
        list: MutableList<FileSystemEntry>,
        initialEntries: List<FileSystemEntry>,
        callback: ScanFolderCallback,
        localScope: CoroutineScope
    ) {
        val directories = mutableListOf<FileSystemEntry>()
        val foundEntriesTotal = mutableListOf<FileSystemEntry>()
        // Every entry goes into the result, and directories are also kept as the ones to list for
        // the next level.
        initialEntries.forEach {
            if (it.isDirectory) {
                list.add(it)
                directories.add(it)
            } else {
                list.add(it)
            }
        }
        if (directories.isNotEmpty()) {
            val directoriesSize = directories.size
            // Counts one answer for each directory at this level; only when the count reaches
            // directoriesSize does the next level start, with all the children gathered so far.
            // Each answer runs in a coroutine launched on localScope, so on the single thread the
            // increments happen one after another.
            val lsCallback = object : LsCallback {
                var callbacksCounter = 0

                override fun lsFinishedSuccess(foundEntriesByLs: List<FileSystemEntry>) {
                    localScope.launch {
                        foundEntriesTotal.addAll(foundEntriesByLs)
                        callbacksCounter++
                        if (callbacksCounter == directoriesSize) {
                            // Example: the initial entries are dir "a" and file "f", and "a" holds
                            // dir "a/b". Level one adds a and f, then lists a. Level two adds a/b
                            // and lists it. Level three finds no directories and finishes. The
                            // list ends up breadth-first, with parents before their children.
                            scanEntries(path, list, foundEntriesTotal, callback, localScope)
                        }
                    }
                }

                override fun lsFinishedError() {
                    localScope.launch {
                        callbacksCounter++
                        if (callbacksCounter == directoriesSize) {
                            scanEntries(path, list, foundEntriesTotal, callback, localScope)
                        }
                    }
                }
            }
            directories.forEach {
                lsCallback.lsFinishedSuccess(lsDirectory(path, it))
            }
        } else {
            // A level with no directories ends the recursion, so scanFinished is reached only from
            // the last level.
            callback.scanFinished()
        }
    }

    // Builds the path from the names of the document and its parents below the root.
    private fun prepareCurrentPath(documentFile: DocumentFile): String {
        // The root's own name is not used. For "private/a/x" the result is "/a/x/", and for the
        // root it is "/".
        val pathBuilder = StringBuilder()
        var parent: DocumentFile? = documentFile
        // Stops at the root or where a document has no parent. Documents without a name add
        // nothing to the path.
        while (parent != null && parent.uri != rootDocumentFile.uri) {
            parent.name?.let {
                pathBuilder.insert(0, pathDivider).insert(0, it)
            }

            parent = parent.parentFile
        }
        pathBuilder.insert(0, pathDivider)
        return pathBuilder.toString()
    }

    /**
     * Unlike prepareDocumentFileFromPath, this returns a document only when the last segment
     * matches a child. Example: "/a/b" splits into "", "a", "b". The empty segment matches
     * nothing, "a" becomes the directory searched next, and "b" at the last index is returned.
     * When the last segment has no match, the result is null.
     */
    private fun prepareDirectoryDocumentFileFromPath(path: String): DocumentFile? {
        val directories = path.split("/".toRegex()).toTypedArray()
        var tempDirectory = rootDocumentFile
        directories.forEachIndexed { index, s ->
            val files = tempDirectory.listFiles()
            for (file in files) {
                val fileName = file.name
                if (fileName != null && fileName == s) {
                    if (index == directories.size - 1) {
                        return file
                    } else {
                        tempDirectory = file
                        break
                    }
                }
            }
        }
        return null
    }

    // Walks down from the root as far as the path segments exist.
    private fun prepareDocumentFileFromPath(path: String): DocumentFile {
        // "/" means the root. For other paths, the leading empty segment from split matches no
        // child.
        if (path == pathDivider) {
            return rootDocumentFile
        }
        val directories = path.split("/".toRegex()).toTypedArray()
        var tempDirectory = rootDocumentFile
        // A segment with no matching child leaves tempDirectory as it was, and the walk goes on
        // with the next segment from there.
        directories.forEach {
            val files = tempDirectory.listFiles()
            for (file in files) {
                val fileName = file.name
                if (fileName != null && fileName == it) {
                    tempDirectory = file
                    break
                }
            }
        }
        return tempDirectory
    }

    override fun changeMode(
        path: String,
        mode: Int,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        // Mode changes are never applied; the fixed message is reported as the result.
        sftpActionsListener.onChangeModeRequestFinished(changeModeIsNotSupported)
    }

    override fun changePath(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            var absolutePath = path
            var newCurrentDocument: DocumentFile? = null
            // Example: "/a/b/.." splits into "", "a", "b", "..". The loop runs over the first two,
            // skips the empty one and adds "a", with no trailing divider at index size-3, so the
            // new path is "/a". The document is the current document's parent, not the resolved
            // path, unless that parent is null.
            if (path.contains(parentFolderAlias)) {
                // Going up: use the parent file and drop the last two path segments.
                newCurrentDocument = currentDocumentFile.parentFile
                var correctNewPath = pathDivider
                val directories = path.split(pathDivider.toRegex()).toTypedArray()
                if (directories.isNotEmpty()) {
                    for (i in 0 until directories.size - 2) {
                        if (!TextUtils.isEmpty(directories[i])) {
                            correctNewPath += directories[i]
                            if (i != directories.size - 3) {
                                correctNewPath += pathDivider
                            }
                        }
                    }
                    absolutePath = correctNewPath
                }
            } else if (path.startsWith(incorrectPrefix)) {
                absolutePath = path.substring(1)
            }
            // The walk runs only when no parent document was taken above.
            currentDocumentFile = newCurrentDocument ?: prepareDocumentFileFromPath(absolutePath)
            currentPath = absolutePath
            sftpActionsListener.onGetPathRequestFinished(absolutePath)
        }
    }

    /**
     * There is no connection to open or close, and isConnected reports true.
     */
    override fun connect() {
    }

    override fun disconnect() {
    }

    override fun dispose() {
        // Launches on a cancelled job do not run their bodies, so any request made after this call
        // is dropped without a callback.
        superJob.cancel()
        dispatcher.close()
    }

    override fun getCurrentPath(): String {
        // The path comes from the current document and its parents, not from currentPath.
        return prepareCurrentPath(currentDocumentFile)
    }

    override fun getFileReader(path: String, readCallback: IReadFileCallback): IFileStreamController {
        // The reader gets the root and resolves the path against it.
        return LocalFileReader(rootDocumentFile, path, readCallback)
    }

    override fun getFileWriter(path: String, mode: Int, writeCallback: IWriteFileCallback): IFileStreamController? {
        // Writing through a stream is not offered; null is returned.
        return null
    }

    override fun getGetSizeFileModels(
        direction: Int,
        isFileTransferBetweenRemoteHosts: Boolean,
        path: String,
        fileSystemEntries: MutableList<FileSystemEntry>,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            // Adds up the sizes already held in the given entries without touching storage. An
            // empty list gives 0.
            val totalSize = AtomicLong(0)
            fileSystemEntries.forEach {
                totalSize.addAndGet(it.size)
            }
            sftpActionsListener.onRequestSizeExecuted(
                direction,
                isFileTransferBetweenRemoteHosts,
                path,
                totalSize.get()
            )
        }
    }

    override fun getLocalCurrentFile(): DocumentFile {
        return currentDocumentFile
    }

    override fun getLocalRootFile(): DocumentFile {
        return rootDocumentFile
    }

    /**
     * A new logger is made on every call.
     */
    override fun getLogger(): ConnectionLogger {
        return ConnectionLogger()
    }

    override fun getS3Bucket(): Bucket? {
        return null
    }

    override fun getS3Client(): AmazonS3Client? {
        return null
    }

    override fun isConnected(): Boolean {
        return true
    }

    override fun listPath(
        sortType: HostBucketItem,
        fileSystemEntries: MutableList<FileSystemEntry>,
        path: String,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        // Children are appended to the caller's fileSystemEntries and sorted there, then copied
        // into the list that is reported. If the path does not resolve to a directory, an empty
        // list is reported, always with an empty error text.
        scope.launch {
            val sortedEntries = mutableListOf<FileSystemEntry>()
            val documentFile = prepareDocumentFileFromPath(path)
            if (documentFile.isDirectory) {
                documentFile.listFiles().forEach {
                    fileSystemEntries.add(it.toFileSystemEntry())
                }
                fileSystemEntries.sortEntries(prepareCurrentPath(documentFile), sortType)
                sortedEntries.addAll(fileSystemEntries)
            }
            sftpActionsListener.onLsRequestFinished(sortedEntries, emptyString)
        }
    }

    override fun makeDirectory(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // The walk covers every segment but the last, and the new directory, named by the
            // last segment, is created where it stops.
            val documentFile = prepareDocumentFileFromPath(path.substringBeforeLast(pathDivider, pathDivider))
            val dirs = path.split(pathDivider.toRegex()).toTypedArray()
            if (dirs.isNotEmpty()) {
                val document = documentFile.createDirectory(dirs[dirs.size - 1])
                // createDirectory gives null when it cannot create; that case and a missing result
                // both report the localized error text.
                if (document != null && document.exists()) {
                    sftpActionsListener.onMkDirRequestFinished(emptyString)
                } else {
                    sftpActionsListener.onMkDirRequestFinished(
                        TermiusApplication.getInstance()
                            .getString(R.string.private_storage_cannot_create_dir)
                    )
                }
            }
        }
    }

    override fun prepareListForDeleteAndGet(
        direction: Int,
        isFilesForRemoving: Boolean,
        isFileTransferBetweenRemoteHosts: Boolean,
        absPath: String,
        initialFileSystemEntries: MutableList<FileSystemEntry>,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        // The launched coroutine itself is passed as localScope, so the ls continuations are its
        // children and the job lasts until the scan calls back. resultList then holds the initial
        // entries and all their descendants.
        scope.launch {
            val resultList = mutableListOf<FileSystemEntry>()
            val scanCallback = object : ScanFolderCallback {
                override fun scanFinished() {
                    sftpActionsListener.onFilesListPrepared(
                        direction,
                        isFilesForRemoving,
                        isFileTransferBetweenRemoteHosts,
                        absPath,
                        resultList
                    )
                }
            }
            scanEntries(absPath, resultList, initialFileSystemEntries, scanCallback, this)
        }
    }

    override fun remove(path: String, isDir: Boolean, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // Needs an exact match for every segment; a null result falls into the failure branch.
            // The directory callback gives an empty path on success and the path on failure.
            val documentFile = prepareDirectoryDocumentFileFromPath(path)
            if (isDir) {
                if (documentFile?.delete() == true) {
                    sftpActionsListener.onRmDirRequestFinished(emptyString, emptyString) {
                    }
                } else {
                    sftpActionsListener.onRmDirRequestFinished(
                        TermiusApplication.getInstance()
                            .getString(R.string.private_storage_cannot_rm_dir),
                        path
                    ) {
                    }
                }
            } else {
                if (documentFile?.delete() == true) {
                    sftpActionsListener.onRmRequestFinished(emptyString, path)
                } else {
                    sftpActionsListener.onRmRequestFinished(
                        TermiusApplication.getInstance()
                            .getString(R.string.private_storage_cannot_rm_file),
                        path
                    )
                }
            }
        }
    }

    override fun rename(path: String, newPath: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // Only the current document's direct children are searched, so path must be a bare
            // name that matches exactly. newPath becomes the new display name.
            val files = currentDocumentFile.listFiles()
            var documentFile: DocumentFile? = null
            for (file in files) {
                val fileName = file.name
                if (fileName != null && fileName == path) {
                    documentFile = file
                    break
                }
            }

            if (documentFile?.renameTo(newPath) == true) {
                sftpActionsListener.onRenameRequestFinished(emptyString)
            } else {
                sftpActionsListener.onRenameRequestFinished(
                    TermiusApplication.getInstance()
                        .getString(R.string.private_storage_unable_rename, path)
                )
            }
        }
    }

    override fun requestHomePath(sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // The root's own name is not included, so the home path reported is "/".
            sftpActionsListener.onGetHomePathRequestFinished(prepareCurrentPath(rootDocumentFile))
        }
    }

    override fun transferDirectory(
        direction: Int,
        isLastFileEntry: Boolean,
        path: String,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            val dirDocumentFile = prepareDocumentFileFromPath(path)
            // dirDocumentFile is the deepest match, and directory is an exact match or null. Equal
            // URIs mean the whole path already exists.
            val directory = prepareDirectoryDocumentFileFromPath(path)
            // The directory already exists, otherwise it is created.
            if (directory != null && dirDocumentFile.uri == directory.uri) {
                sftpActionsListener.onFileTransferred(direction, isLastFileEntry)
            } else {
                // Example: for "/a/b" where "a" exists but "b" does not, dirDocumentFile is "a"
                // and "b" is created inside it.
                val dirs = path.split(pathDivider.toRegex()).toTypedArray()
                if (dirs.isNotEmpty()) {
                    val document = dirDocumentFile.createDirectory(dirs[dirs.size - 1])
                    if (document != null && document.exists()) {
                        sftpActionsListener.onFileTransferred(direction, isLastFileEntry)
                    } else {
                        sftpActionsListener.onError(0)
                    }
                } else {
                    sftpActionsListener.onError(0)
                }
            }
        }
    }

    override fun transferFile(
        direction: Int,
        absoluteSourcePath: String,
        sourcePath: String,
        destinationPath: String,
        isLastFile: Boolean,
        isDirectory: Boolean,
        sourceSftpManager: SftpManager,
        destinationSftpManager: SftpManager,
        sftpProgressMonitor: SftpProgressMonitor,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            if (isDirectory) {
                // For 0, 1 and 5 to 8, the target is the destination session's current path joined
                // to sourcePath with pathFormat. For 2 to 4, destinationPath is used as given. Any
                // other direction launches nothing and sends no callback.
                when (direction) {
                    0, 1, 5, 6, 7, 8 -> {
                        val path = String.format(
                            pathFormat,
                            destinationSftpManager.fileSystemSession.currentPath,
                            sourcePath
                        )
                        destinationSftpManager.fileSystemSession.transferDirectory(
                            direction,
                            isLastFile,
                            path,
                            sftpActionsListener
                        )
                    }
                    2, 3, 4 -> {
                        destinationSftpManager.fileSystemSession.transferDirectory(
                            direction,
                            isLastFile,
                            destinationPath,
                            sftpActionsListener
                        )
                    }
                }
            } else {
                // A plain file is handed to SftpFileTransfer along with both managers, the
                // progress monitor and the listener.
                SftpFileTransfer(
                    direction,
                    absoluteSourcePath,
                    sourcePath,
                    destinationPath,
                    isLastFile,
                    sourceSftpManager,
                    destinationSftpManager,
                    sftpProgressMonitor,
                    sftpActionsListener
                ).startTransfer()
            }
        }
    }

    /**
     * There is nothing here to stop, and storage-class calls below return without calling their
     * callbacks.
     */
    override fun cancelTransferring() {
    }

    override fun changeStorageClass(
        absPath: String,
        storageClass: StorageClass,
        callback: StorageClassManager.StorageClassCallback
    ) {
    }

    override fun fetchStorageClass(
        absPath: String?,
        callback: StorageClassManager.StorageClassCallback?
    ) {
    }

    companion object {
        /**
         * Success is reported by passing this empty text as the error message.
         */
        private const val emptyString = ""
        private const val changeModeIsNotSupported = "Change mode is not supported"
        private const val pathFormat = "%s/%s"
        private const val pathDivider = "/"
        private const val parentFolderAlias = ".."
        private const val incorrectPrefix = "//"
        const val pathDividerTriggerValue = 3
    }
}
