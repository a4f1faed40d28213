package com.server.auditor.ssh.client.models

/** A snippet package as lists show it, with the count of snippets in it. */
class PackageItem @JvmOverloads constructor(val id: Long, val label: String, val isShared: Boolean = false) {
    var snippetsCount: Int = 0
}
