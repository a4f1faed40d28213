package com.server.auditor.ssh.client.sftp

import java.util.concurrent.atomic.AtomicLong

/** Counts the bytes of a transfer as they go; a cancelled monitor stops the transfer at the next chunk. */
class SftpProgressMonitor {
    private val transferred = AtomicLong()

    @Volatile
    var isCancelled = false
        private set

    fun count(bytes: Long): Boolean {
        transferred.addAndGet(bytes)
        return !isCancelled
    }

    fun getTransferred(): Long = transferred.get()

    fun cancel() {
        isCancelled = true
    }
}
