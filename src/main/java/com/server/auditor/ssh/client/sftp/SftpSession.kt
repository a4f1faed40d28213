package com.server.auditor.ssh.client.sftp

import com.server.auditor.ssh.client.models.Host
import filesystem.FileSystemEntry
import visibility.HostBucketItem

/**
 * The file session of one SFTP pane. Requests reply through the session's listener: paths with
 * onGetPathRequestFinished, listings with onLsRequestFinished, and so on.
 */
interface SftpSession {
    fun getId(): Long

    fun requestHomePath()

    /** The path the transport itself stands in. */
    fun getChannelPath(): String

    /** Asks the transport to resolve the session's current path. */
    fun getRealCurrentPath()

    fun setCurrentPath(path: String)

    fun cd(path: String)

    fun hasBackwardHistory(): Boolean

    fun cdBackward()

    fun ls(mode: HostBucketItem)

    fun mkDir(path: String)

    fun rename(name: String, newName: String)

    fun chmod(path: String, mode: Int)

    fun rm(entries: List<FileSystemEntry>)

    /** The host the session is open on. */
    fun getSshConnection(): Host?

    /** Asks the storage class of an S3 object of the current directory; told to the listener. */
    fun getStorageClass(name: String, listener: StorageClassListener)

    /** Hands a path to the terminal of the session's host, as typed input. */
    fun putPath(path: String)

    /** Told the storage class of an S3 object, or that it could not be had. */
    interface StorageClassListener : StorageClassManager.StorageClassCallback
}
