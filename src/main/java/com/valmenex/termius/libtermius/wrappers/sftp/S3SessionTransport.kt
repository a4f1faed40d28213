package com.valmenex.termius.libtermius.wrappers.sftp

import androidx.documentfile.provider.DocumentFile
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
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
import java.io.IOException
import java.util.concurrent.Executors

/**
 * An S3 bucket browsed in a pane: "/" is the bucket, a directory is a key prefix up to a "/".
 * Requests run one after the other on the transport's own thread; the bucket can be browsed only,
 * changes and transfers are answered as not supported.
 */
class S3SessionTransport(connection: SftpFragment.S3Connection) : FileSystemSessionTransport() {

    private val scope = CoroutineScope(Executors.newFixedThreadPool(1).asCoroutineDispatcher() + SupervisorJob())
    private val logger = ConnectionLogger()
    private val bucket = connection.bucket
    private val client = AmazonS3Client(
        BasicAWSCredentials(connection.accessKey, connection.secretKey),
        Region.getRegion(connection.region) ?: Region.getRegion(Regions.DEFAULT_REGION)
    ).withEndpointSetting()
    private var currentPath = "/"

    override fun connect() {
    }

    override fun disconnect() {
    }

    override fun dispose() {
    }

    override fun isConnected(): Boolean = true

    override fun getLogger(): ConnectionLogger = logger

    override fun getCurrentPath(): String = currentPath

    override fun requestHomePath(listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch { listener.onGetHomePathRequestFinished("/") }
    }

    override fun changePath(path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            currentPath = SftpManager.normalize(currentPath, path)
            listener.onGetPathRequestFinished(currentPath)
        }
    }

    /** The objects right under the path's prefix are files, the deeper prefixes directories. */
    override fun listPath(mode: HostBucketItem, fileSystemEntries: MutableList<FileSystemEntry>, path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            val prefix = path.trim('/').let { if (it.isEmpty()) "" else "$it/" }
            try {
                var listing = client.listObjects(ListObjectsRequest(bucket.name, prefix, null, "/", null))
                while (true) {
                    listing.commonPrefixes.forEach {
                        val name = it.substring(prefix.length).trimEnd('/')
                        fileSystemEntries.add(FileSystemEntry(name, name, true, 0, 0))
                    }
                    listing.objectSummaries.filter { it.key != prefix }.forEach {
                        val name = it.key.substring(prefix.length)
                        fileSystemEntries.add(FileSystemEntry(name, name, false, it.size, it.lastModified?.time ?: 0))
                    }
                    if (!listing.isTruncated) break
                    listing = client.listNextBatchOfObjects(listing)
                }
                fileSystemEntries.sortEntries(path, mode)
                listener.onLsRequestFinished(fileSystemEntries, "")
            } catch (e: AmazonClientException) {
                listener.onLsRequestFinished(emptyList(), "LS error: ${e.message}")
            }
        }
    }

    override fun makeDirectory(path: String, listener: OnLibTermiusSftpSessionActionListener) {
        scope.launch { listener.onMkDirRequestFinished(NOT_SUPPORTED) }
    }

    override fun remove(path: String, isDir: Boolean, listener: OnLibTermiusSftpSessionActionListener) =
        if (isDir) listener.onRmDirRequestFinished(NOT_SUPPORTED, path) {} else listener.onRmRequestFinished(NOT_SUPPORTED, path)

    override fun rename(path: String, newPath: String, listener: OnLibTermiusSftpSessionActionListener) =
        listener.onRenameRequestFinished(NOT_SUPPORTED)

    override fun changeMode(path: String, mode: Int, listener: OnLibTermiusSftpSessionActionListener) =
        listener.onChangeModeRequestFinished(NOT_SUPPORTED)

    override fun getGetSizeFileModels(direction: Int, isFileTransferBetweenRemoteHosts: Boolean, path: String, fileSystemEntries: MutableList<FileSystemEntry>, listener: OnLibTermiusSftpSessionActionListener) =
        listener.showErrorMessage(NOT_SUPPORTED)

    override fun prepareListForDeleteAndGet(direction: Int, isFilesForRemoving: Boolean, isFileTransferBetweenRemoteHosts: Boolean, absPath: String, initialFileSystemEntries: MutableList<FileSystemEntry>, listener: OnLibTermiusSftpSessionActionListener) =
        listener.showErrorMessage(NOT_SUPPORTED)

    override fun getFileReader(path: String, readCallback: IReadFileCallback): IFileStreamController =
        throw IOException(NOT_SUPPORTED)

    override fun getFileWriter(path: String, mode: Int, writeCallback: IWriteFileCallback): IFileStreamController =
        throw IOException(NOT_SUPPORTED)

    override fun transferDirectory(direction: Int, isLastFileEntry: Boolean, path: String, listener: OnLibTermiusSftpSessionActionListener) =
        listener.showErrorMessage(NOT_SUPPORTED)

    override fun transferFile(direction: Int, absoluteSourcePath: String, sourcePath: String, destinationPath: String, isLastFile: Boolean, isDirectory: Boolean, sourceSftpManager: SftpManager, destinationSftpManager: SftpManager, sftpProgressMonitor: SftpProgressMonitor, listener: OnLibTermiusSftpSessionActionListener) =
        listener.showErrorMessage(NOT_SUPPORTED)

    override fun cancelTransferring() {
    }

    override fun getLocalCurrentFile(): DocumentFile? = null

    override fun getLocalRootFile(): DocumentFile? = null

    override fun getS3Client(): AmazonS3Client = client

    override fun getS3Bucket(): Bucket = bucket

    override fun changeStorageClass(absPath: String, storageClass: StorageClass, callback: StorageClassManager.StorageClassCallback) {
    }

    override fun fetchStorageClass(absPath: String?, callback: StorageClassManager.StorageClassCallback?) {
    }

    companion object {
        private const val NOT_SUPPORTED = "Not supported in an S3 bucket"
    }
}
