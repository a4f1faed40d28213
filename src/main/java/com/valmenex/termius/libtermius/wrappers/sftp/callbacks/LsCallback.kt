package com.valmenex.termius.libtermius.wrappers.sftp.callbacks

import filesystem.FileSystemEntry

/** The outcome of listing one directory during a scan. */
interface LsCallback {
    fun lsFinishedSuccess(foundEntriesByLs: List<FileSystemEntry>)

    fun lsFinishedError()
}
