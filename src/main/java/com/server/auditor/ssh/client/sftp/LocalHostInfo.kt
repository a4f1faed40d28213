package com.server.auditor.ssh.client.sftp

/** The default local source of the SFTP screen: the app's own private storage. */
object LocalHostInfo {
    private const val PRIVATE_STORAGE_ADDRESS = "private-storage"

    @JvmStatic
    fun getHost(): String = PRIVATE_STORAGE_ADDRESS
}
