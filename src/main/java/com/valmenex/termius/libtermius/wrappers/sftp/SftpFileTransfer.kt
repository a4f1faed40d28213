/*
 * Streams one file from a reader of the source session's transport into a writer of the
 * destination's, one chunk at a time, counting each chunk into the progress monitor. Messages from
 * the reader and writer callbacks and thrown IOExceptions land in the shared error field. That
 * field decides whether the writer is closed or aborted and which reply is posted. Transports call
 * transferEntry from their own request threads.
 */
package com.valmenex.termius.libtermius.wrappers.sftp

import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Copies one file from the source session to the destination session in chunks. A destination
 * that hands out no writer is a local document tree: the file is created there. Reports
 * onFileTransferred when done, showErrorMessage when not, on the main thread.
 */
class SftpFileTransfer(
    private val direction: Int,
    private val absoluteSourcePath: String,
    private val sourcePath: String,
    private val destinationPath: String,
    private val isLastFile: Boolean,
    private val sourceSftpManager: SftpManager,
    private val destinationSftpManager: SftpManager,
    private val sftpProgressMonitor: SftpProgressMonitor,
    private val sftpActionsListener: OnLibTermiusSftpSessionActionListener,
) {
    private var error: String? = null
    /**
     * The callbacks overwrite error, so a message they report wins over the exception message set
     * in the catch.
     */
    private val readCallback = IReadFileCallback { error = it }
    private val writeCallback = IWriteFileCallback { error = it }

    fun startTransfer() {
        var reader: IFileStreamController? = null
        var writer: IFileStreamController? = null
        try {
            reader = sourceSftpManager.fileSystemSession.getFileReader(absoluteSourcePath, readCallback)
            writer = destinationSftpManager.fileSystemSession.getFileWriter(destinationPath, FILE_MODE, writeCallback)
                ?: LocalFileWriter(openLocalOutput())
            val buffer = ByteArray(CHUNK)
            while (true) {
                val count = reader.read(buffer)
                // A negative count marks the end of the source stream.
                if (count < 0) break
                writer.write(buffer, count)
                // A false return from the monitor ends the copy as cancelled.
                if (!sftpProgressMonitor.count(count.toLong())) throw IOException("Transfer cancelled")
            }
        } catch (e: IOException) {
            if (error == null) error = e.message ?: "Transfer of $sourcePath failed"
        } finally {
            reader?.close()
            // The writer is closed only after a clean copy. For the S3 writer, closing is what
            // uploads, so a failed or cancelled copy aborts and leaves nothing in the bucket.
            if (error == null) writer?.close() else writer?.abort()
        }
        // This is read after close, so an upload failure the writer reports during close still
        // turns the reply into an error.
        val failure = error
        SftpManager.onMainThread { if (failure != null) sftpActionsListener.showErrorMessage(failure) else sftpActionsListener.onFileTransferred(direction, isLastFile) }
    }

    private fun openLocalOutput(): OutputStream {
        val root = destinationSftpManager.fileSystemSession.localRootFile
        // For example, "docs/a.txt" gives the parent "docs" and the name "a.txt", while a bare
        // "a.txt" gives the parent "".
        val parentPath = destinationPath.substringBeforeLast('/', "")
        val name = destinationPath.substringAfterLast('/')
        val directory = root.findByPath(parentPath) ?: throw IOException("No directory $parentPath")
        // A plain file URI is written directly, and other trees go through the content resolver.
        if (directory.uri.scheme == "file") {
            return FileOutputStream(File(directory.uri.path, name))
        }
        // Any existing document of that name is deleted first, so the new one replaces it.
        directory.findFile(name)?.delete()
        val file = directory.createFile("application/octet-stream", name) ?: throw IOException("Cannot create $name")
        return TermiusApplication.getAppContext().contentResolver.openOutputStream(file.uri)
            ?: throw IOException("Cannot write $name")
    }

    private class LocalFileWriter(private val output: OutputStream) : IFileStreamController {
        override fun read(buffer: ByteArray): Int = throw UnsupportedOperationException()

        override fun write(buffer: ByteArray, length: Int) = output.write(buffer, 0, length)

        override fun close() = output.close()
    }

    companion object {
        /** A directory is made in the destination (whose transport replies), a file copied into it. */
        fun transferEntry(direction: Int, absoluteSourcePath: String, sourcePath: String, destinationPath: String, isLastFile: Boolean, isDirectory: Boolean, sourceSftpManager: SftpManager, destinationSftpManager: SftpManager, sftpProgressMonitor: SftpProgressMonitor, listener: OnLibTermiusSftpSessionActionListener) =
            if (isDirectory) {
                destinationSftpManager.fileSystemSession.transferDirectory(direction, isLastFile, destinationPath, listener)
            } else {
                SftpFileTransfer(direction, absoluteSourcePath, sourcePath, destinationPath, isLastFile, sourceSftpManager, destinationSftpManager, sftpProgressMonitor, listener).startTransfer()
            }

        /**
         * 32 * 1024 is 32768 bytes per read.
         */
        private const val CHUNK = 32 * 1024
        /**
         * 420 in decimal is octal 644.
         */
        private const val FILE_MODE = 420 // rw-r--r--
    }
}
