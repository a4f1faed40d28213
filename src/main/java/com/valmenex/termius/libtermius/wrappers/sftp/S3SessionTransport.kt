/*
 * Maps pane paths onto object keys of one bucket and runs each pane request as a coroutine on a
 * single-thread scope, so requests to the bucket happen in the order they arrive. Paths become
 * keys through key(), and listings of a prefix come from entries(), which both listPath and the
 * transfer list preparation use. Service failures take one of two forms: attempt() turns them into
 * a message for the listener, and io() into an IOException for transfers and listings. Uploads are
 * collected in a temporary file and sent when the writer closes, and storage class replies go to
 * the main thread.
 */
package com.valmenex.termius.libtermius.wrappers.sftp

import android.view.View
import androidx.documentfile.provider.DocumentFile
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.amazonaws.services.s3.model.CopyObjectRequest
import com.amazonaws.services.s3.model.ListObjectsRequest
import com.amazonaws.services.s3.model.StorageClass
import com.server.auditor.ssh.client.iaas.aws.withEndpointSetting
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor
import com.server.auditor.ssh.client.sftp.StorageClassManager
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger
import filesystem.FileSystemEntry
import filesystem.sortEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import visibility.HostBucketItem
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * An S3 bucket in a pane: "/" is the bucket, a directory is a key prefix up to a "/" (a new one is an
 * empty object named by the prefix). Requests run one after the other on the transport's own thread
 * and reply as the SFTP transport does; a failed request replies with the service's message.
 */
class S3SessionTransport(connection: SftpFragment.S3Connection) : FileSystemSessionTransport() {

    /**
     * One thread serves the scope, so launched requests never overlap and currentPath is only
     * assigned from it.
     */
    private val executor = Executors.newFixedThreadPool(1)
    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later requests still
     * run.
     */
    private val scope = CoroutineScope(executor.asCoroutineDispatcher() + SupervisorJob())
    private val logger = ConnectionLogger()
    private val bucket = connection.bucket
    /**
     * If the region lookup gives null, the SDK's default region is used.
     */
    private val client = AmazonS3Client(
        BasicAWSCredentials(connection.accessKey, connection.secretKey),
        Region.getRegion(connection.region) ?: Region.getRegion(Regions.DEFAULT_REGION)
    ).withEndpointSetting()
    /**
     * Starts at the bucket root and is moved only by changePath.
     */
    private var currentPath = "/"

    override fun connect() {
    }

    override fun disconnect() {
    }

    override fun dispose() {
        // The request thread stops once the requests already queued have finished.
        executor.shutdown()
    }

    /**
     * Each request is its own call to the service, so the transport reports itself connected at
     * all times.
     */
    override fun isConnected(): Boolean = true

    override fun getLogger(): ConnectionLogger = logger

    override fun getCurrentPath(): String = currentPath

    override fun requestHomePath(listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch { listener.onGetHomePathRequestFinished("/") }
    }

    override fun changePath(path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // There is no existence check, so any prefix can be entered. For example, "/a/b" with
            // "../c" gives "/a/c".
            currentPath = SftpManager.normalize(currentPath, path)
            listener.onGetPathRequestFinished(currentPath)
        }
    }

    /** The objects right under the path's prefix are files, the deeper prefixes directories. */
    private fun entries(path: String): List<FileSystemEntry> {
        // For example, "/photos/2020/" trims to the key "photos/2020" and the prefix
        // "photos/2020/", while "/" gives an empty key and lists the top of the bucket with no
        // prefix.
        val prefix = key(path).let { if (it.isEmpty()) "" else "$it/" }
        val entries = mutableListOf<FileSystemEntry>()
        // With "/" as the delimiter, the service groups deeper keys into common prefixes instead
        // of returning every object below.
        var listing = client.listObjects(ListObjectsRequest(bucket.name, prefix, null, "/", null))
        while (true) {
            listing.commonPrefixes.forEach {
                // For example, the common prefix "photos/2020/jan/" under the prefix
                // "photos/2020/" becomes the directory "jan".
                val name = it.substring(prefix.length).trimEnd('/')
                entries.add(FileSystemEntry(name, name, true, 0, 0))
            }
            // The object named exactly by the prefix is the folder marker that putFolder writes,
            // so it is skipped rather than listed as a file with an empty name.
            listing.objectSummaries.filter { it.key != prefix }.forEach {
                val name = it.key.substring(prefix.length)
                entries.add(FileSystemEntry(name, name, false, it.size, it.lastModified?.time ?: 0))
            }
            // A truncated listing has more pages, and each next batch continues from the previous
            // listing until the service reports it complete.
            if (!listing.isTruncated) return entries
            listing = client.listNextBatchOfObjects(listing)
        }
    }

    override fun listPath(mode: HostBucketItem, fileSystemEntries: MutableList<FileSystemEntry>, path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            try {
                // Entries are appended to the caller's list, which is then sorted in place and
                // returned to the listener.
                fileSystemEntries.addAll(entries(path))
                fileSystemEntries.sortEntries(path, mode)
                listener.onLsRequestFinished(fileSystemEntries, "")
            } catch (e: AmazonClientException) {
                // Only the service's exceptions are caught; a failed listing replies with no
                // entries and the message.
                listener.onLsRequestFinished(emptyList(), "LS error: ${e.message}")
            }
        }
    }

    override fun makeDirectory(path: String, listener: OnLibTermiusSftpSessionActionListener) {
        // The directory becomes a marker object. An empty string from attempt is what the listener
        // reads as no error.
        scope.launch { listener.onMkDirRequestFinished(attempt { putFolder(path) }) }
    }

    /** A directory is every object under its prefix. */
    override fun remove(path: String, isDir: Boolean, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            if (isDir) {
                val error = attempt {
                    do {
                        // Each listing returns one page of keys under the prefix, the marker
                        // included. Deleting them and listing again repeats until nothing is left,
                        // which also clears prefixes holding more than one page of objects.
                        val objects = client.listObjects(bucket.name, key(path) + "/").objectSummaries
                        objects.forEach { client.deleteObject(bucket.name, it.key) }
                    } while (objects.isNotEmpty())
                }
                // The path goes back only on failure, together with a click action that retries
                // the whole removal.
                listener.onRmDirRequestFinished(error, if (error.isEmpty()) "" else path, View.OnClickListener { remove(path, true, listener) })
            } else {
                listener.onRmRequestFinished(attempt { client.deleteObject(bucket.name, key(path)) }, path)
            }
        }
    }

    /** The object is copied to the new key with its storage class, then deleted; a name without a slash is taken in the current directory. */
    override fun rename(path: String, newPath: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // Both names are resolved against the current path first; for example, "b.txt" in
            // "/docs" gives the key "docs/b.txt".
            val from = key(SftpManager.normalize(currentPath, path))
            listener.onRenameRequestFinished(attempt {
                val copy = CopyObjectRequest(bucket.name, from, bucket.name, key(SftpManager.normalize(currentPath, newPath)))
                // The metadata read carries the source's storage class onto the copy. Because the
                // delete comes only after a successful copy, a failed copy leaves the source in
                // place.
                client.copyObject(copy.withStorageClass(client.getObjectMetadata(bucket.name, from).storageClass))
                client.deleteObject(bucket.name, from)
            })
        }
    }

    /**
     * Answers at once on the caller's thread, without a request to the service.
     */
    override fun changeMode(path: String, mode: Int, listener: OnLibTermiusSftpSessionActionListener) =
        listener.onChangeModeRequestFinished(NOT_SUPPORTED)

    override fun getGetSizeFileModels(direction: Int, isFileTransferBetweenRemoteHosts: Boolean, path: String, fileSystemEntries: MutableList<FileSystemEntry>, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // Adds up only the given entries' own sizes. Directories from entries() carry size 0,
            // so files of 10 and 20 bytes plus a directory report 30.
            listener.onRequestSizeExecuted(direction, isFileTransferBetweenRemoteHosts, path, fileSystemEntries.sumOf { it.size })
        }
    }

    override fun prepareListForDeleteAndGet(direction: Int, isFilesForRemoving: Boolean, isFileTransferBetweenRemoteHosts: Boolean, absPath: String, initialFileSystemEntries: MutableList<FileSystemEntry>, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // The lister turns service failures into IOException, which prepareList catches and
            // shows as an error.
            SftpManager.prepareList(direction, isFilesForRemoving, isFileTransferBetweenRemoteHosts, absPath, initialFileSystemEntries, listener) { io { entries(it) } }
        }
    }

    override fun getFileReader(path: String, readCallback: IReadFileCallback): IFileStreamController =
        io { SftpSessionTransport.StreamController(input = client.getObject(bucket.name, key(path)).objectContent) }

    /** Written into a file of its own, which goes into the bucket once closed; an aborted one never does. */
    override fun getFileWriter(path: String, mode: Int, writeCallback: IWriteFileCallback): IFileStreamController {
        // putObject takes a whole file, so the bytes are collected locally until close.
        val file = File.createTempFile("s3-upload", null)
        val output = file.outputStream()
        return object : IFileStreamController {
            override fun read(buffer: ByteArray): Int = throw UnsupportedOperationException()

            override fun write(buffer: ByteArray, length: Int) = output.write(buffer, 0, length)

            override fun close() {
                output.close()
                // The upload happens inside close. Its failure message goes to onWriteError, and
                // the temporary file is deleted either way.
                attempt { client.putObject(bucket.name, key(path), file) }.takeIf { it.isNotEmpty() }?.let { writeCallback.onWriteError(it) }
                file.delete()
            }

            override fun abort() {
                output.close()
                // The local data is dropped without contacting the service.
                file.delete()
            }
        }
    }

    override fun transferDirectory(direction: Int, isLastFileEntry: Boolean, path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            // A transferred directory becomes a marker object, and the reply is posted to the main
            // thread as for a file.
            val error = attempt { putFolder(path) }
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

    override fun getS3Client(): AmazonS3Client = client

    override fun getS3Bucket(): Bucket = bucket

    /** Copies the object onto itself with the new class. */
    override fun changeStorageClass(absPath: String, storageClass: StorageClass, callback: StorageClassManager.StorageClassCallback) =
        storageClassRequest(callback) { client.changeObjectStorageClass(bucket.name, key(absPath), storageClass); storageClass }

    /**
     * When the metadata carries no class, the object is reported as STANDARD. Both arguments must
     * be non-null here.
     */
    override fun fetchStorageClass(absPath: String?, callback: StorageClassManager.StorageClassCallback?) =
        storageClassRequest(callback!!) { StorageClass.fromValue(client.getObjectMetadata(bucket.name, key(absPath!!)).storageClass ?: "STANDARD") }

    /** The request's storage class, or its failure, reaches the callback on the main thread, as it shows a dialog. */
    private fun storageClassRequest(callback: StorageClassManager.StorageClassCallback, request: () -> StorageClass) {
        scope.launch {
            // Any RuntimeException, including the service's failures, becomes a null result and so
            // leads to the error callback.
            val storageClass = try {
                request()
            } catch (e: RuntimeException) {
                null
            }
            SftpManager.onMainThread { if (storageClass != null) callback.onStorageClassSelected(storageClass) else callback.onStorageClassError() }
        }
    }

    /**
     * Strips only the leading and trailing slashes: "/a/b/" becomes "a/b", and "/" becomes "".
     */
    private fun key(path: String) = path.trim('/')

    /** A folder is an empty object named by its prefix. */
    private fun putFolder(path: String) {
        // For example, "/docs/new" writes an empty object with the key "docs/new/", which
        // entries() then lists under "docs/" as the directory "new".
        client.putObject(bucket.name, key(path) + "/", "")
    }

    /** A failure of the service as the IOException that transfers and listings report. */
    private inline fun <T> io(block: () -> T): T = try {
        block()
    } catch (e: AmazonClientException) {
        // The service's exception is kept as the cause.
        throw IOException(e.message, e)
    }

    private inline fun attempt(block: () -> Unit): String = try {
        block()
        ""
    } catch (e: AmazonClientException) {
        // Success is an empty string, so callers test isEmpty() for failure; a failure without a
        // message becomes "Failed".
        e.message ?: "Failed"
    }

    companion object {
        private const val NOT_SUPPORTED = "Not supported in an S3 bucket"
    }
}
