/*
 * Implements the SFTP session listener by turning each callback into one "kind:value" string
 * appended to a queue, in arrival order. Tests call next() to take the answers one at a time. Only
 * part of each callback's arguments is kept: listings keep names with "/" for folders, prepared
 * lists keep paths, and size replies keep path and size. onTransferredUriReady records nothing.
 */
package com.server.auditor.ssh.client.sftp

import android.net.Uri
import android.os.Looper
import android.view.View
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener
import filesystem.FileSystemEntry
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Records each reply of an SFTP session as "kind:value", the way the SFTP pane reads them. */
class RecordingSftpListener : OnLibTermiusSftpSessionActionListener {
    /**
     * A blocking queue, because callbacks may come from worker threads while the test thread
     * reads.
     */
    private val replies = LinkedBlockingQueue<String>()

    /** A transfer's outcome comes through the main thread, which runs while waiting. */
    fun next(): String {
        // Waits up to ten seconds. Each round idles the main looper so posted callbacks run, then
        // polls for 20 ms. It returns "timeout" instead of throwing, so a failed wait shows up as
        // a mismatch in the caller's assert.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            replies.poll(20, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return "timeout"
    }

    override fun onGetHomePathRequestFinished(path: String) { replies.put("home:$path") }
    override fun onGetPathRequestFinished(path: String) { replies.put("path:$path") }
    override fun onLsRequestFinished(items: List<FileSystemEntry>, errorMessage: String) {
        // The error message of a listing is not recorded.
        replies.put("ls:" + items.joinToString(",") { it.name + if (it.isDirectory) "/" else "" })
    }
    override fun onMkDirRequestFinished(error: String) { replies.put("mkdir:$error") }
    override fun onRenameRequestFinished(error: String) { replies.put("rename:$error") }
    /**
     * The entry name is dropped; only the error text is kept.
     */
    override fun onRmRequestFinished(error: String, entry: String) { replies.put("rm:$error") }
    /**
     * The retry listener is dropped, so a removal cannot be retried through this recorder.
     */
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
