package com.valmenex.termius.libtermius.wrappers.sftp.callbacks

/** Told once a scan has gone through every level of the directories it started from. */
interface ScanFolderCallback {
    fun scanFinished()
}
