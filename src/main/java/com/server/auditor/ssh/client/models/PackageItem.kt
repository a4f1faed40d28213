package com.server.auditor.ssh.client.models

/** A snippet package as lists show it. */
class PackageItem(val id: Long, val label: String)
