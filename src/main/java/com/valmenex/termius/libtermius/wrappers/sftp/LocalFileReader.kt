package com.valmenex.termius.libtermius.wrappers.sftp

import androidx.documentfile.provider.DocumentFile
import com.server.auditor.ssh.client.app.TermiusApplication
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import java.io.IOException
import java.io.InputStream

/** Reads a file of a local document tree, found by its path below the tree's root. */
class LocalFileReader(
    root: DocumentFile,
    path: String,
    private val readCallback: IReadFileCallback,
) : IFileStreamController {

    private val input: InputStream? = root.findByPath(path)?.takeIf { it.isFile }?.let {
        TermiusApplication.getAppContext().contentResolver.openInputStream(it.uri)
    }

    override fun read(buffer: ByteArray): Int {
        if (input == null) {
            readCallback.onReadError("No such file")
            throw IOException("No such file")
        }
        return input.read(buffer)
    }

    override fun write(buffer: ByteArray, length: Int) = throw UnsupportedOperationException()

    override fun close() {
        input?.close()
    }
}

/** The document at path below this one, walking the path's names; null when one is missing. */
fun DocumentFile.findByPath(path: String): DocumentFile? {
    var current: DocumentFile = this
    for (name in path.split('/').filter { it.isNotEmpty() }) {
        current = current.listFiles().firstOrNull { it.name == name } ?: return null
    }
    return current
}
