package com.server.auditor.ssh.client.sftp

import android.content.Context
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R

/** The bar under an SFTP pane's list that shows the current path; a tap goes to the parent directory. */
class PathBar(private val context: Context, private val callback: SftpFragmentCallback) {
    private var pathText: TextView? = null
    private var path = ""

    fun attach(root: View) {
        pathText = root.findViewById(R.id.sftp_path_text)
        pathText?.setOnClickListener {
            val parent = path.trimEnd('/').substringBeforeLast('/', "")
            if (path.startsWith("/") && path.length > 1) callback.onPathChosen(parent.ifEmpty { "/" })
        }
    }

    fun setPath(path: String) {
        this.path = path
        pathText?.text = path
    }
}
