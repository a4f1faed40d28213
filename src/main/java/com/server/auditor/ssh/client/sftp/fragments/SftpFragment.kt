package com.server.auditor.ssh.client.sftp.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.amazonaws.services.s3.model.Bucket
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.LocalHostInfo
import com.server.auditor.ssh.client.sftp.SftpActions
import com.valmenex.termius.libtermius.SshClient
import com.valmenex.termius.libtermius.wrappers.ConnectionFlowPrompter
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger
import com.valmenex.termius.libtermius.wrappers.sftp.S3SessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import com.valmenex.termius.libtermius.wrappers.sftp.SftpSessionTransport
import hosts.HostType
import sessions.LocalSftpSession
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SFTP section of the main screen: two file panes, one shown at a time under their tabs.
 * Each pane starts on its list of sources (local storage, Amazon S3, groups and saved hosts) and
 * opens the one picked; entries are sent from one pane into the other's directory.
 */
class SftpFragment : Fragment() {

    private val actions = SftpActions(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sftp_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // New panes start on their list of sources, which they show once their views exist.
        val panes = if (savedInstanceState == null) PANE_TAGS.map { SftpFileSystemFragment().apply { setHostPickerMode(true) } } else panes()
        for (pane in panes) {
            pane.setSftpActions(actions)
            pane.setHostSelectionListener { host -> open(pane, host) }
        }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.sftp_pane_first, panes[0], PANE_TAGS[0])
                .add(R.id.sftp_pane_second, panes[1], PANE_TAGS[1])
                .commitNow()
        }
        val tabs = view.findViewById<TabLayout>(R.id.tabLayout)
        tabs.addTab(tabs.newTab().setText(R.string.sftp_first_pane))
        tabs.addTab(tabs.newTab().setText(R.string.sftp_second_pane))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPane(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = panes()[tab.position].finishActionMode()
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        showPane(0)
    }

    private fun showPane(index: Int) {
        val root = view ?: return
        root.findViewById<View>(R.id.sftp_pane_first).visibility = if (index == 0) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.sftp_pane_second).visibility = if (index == 1) View.VISIBLE else View.GONE
    }

    fun panes(): List<SftpFileSystemFragment> =
        PANE_TAGS.mapNotNull { childFragmentManager.findFragmentByTag(it) as SftpFileSystemFragment? }

    fun otherPane(pane: SftpFileSystemFragment): SftpFileSystemFragment? = panes().firstOrNull { it !== pane }

    /**
     * The pane's session failed: the pane goes back to its list of sources. An error during a
     * transfer (its message closed) ends only the transfer; the panes stay as they were.
     */
    fun onSessionError(pane: SftpFileSystemFragment, host: Host?) {
        activity?.runOnUiThread {
            if (actions.getTransferDialog() != null) return@runOnUiThread actions.clearTransferState()
            Toast.makeText(requireContext(), getString(R.string.sftp_session_failed, host?.headerText ?: ""), Toast.LENGTH_LONG).show()
            pane.clearSession()
            pane.setHostPickerMode(true)
        }
    }

    private fun open(pane: SftpFileSystemFragment, host: Host) {
        when {
            host is HostBucketWrapper -> pane.attachSession(SftpManager(0, S3SessionTransport(host.s3Connection)).also { it.host = host })
            host.hostType == HostType.local -> pane.attachSession(LocalSftpSession(1, pickedDirectory(host)).also { it.host = host })
            else -> connect(pane, host)
        }
    }

    /** The document tree of a directory picked through the system picker; none for the app storage. */
    private fun pickedDirectory(host: Host): DocumentFile? =
        if (host.address == LocalHostInfo.getHost()) null else DocumentFile.fromTreeUri(requireContext(), Uri.parse(host.address))

    /** Logs in on a thread of its own; questions of the server go to the connection flow screen. */
    private fun connect(pane: SftpFileSystemFragment, host: Host) {
        val activity = requireActivity()
        val prompter = ConnectionFlowPrompter(nextPrompterId.getAndIncrement(), host.headerText, ConnectionLogger())
        Thread {
            val client = SshClient(host.address, host.port ?: 22, host.username ?: System.getProperty("user.name", "root"), prompter)
            if (host.password != null) client.setPassword(host.password)
            try {
                client.connect(CONNECT_TIMEOUT_MILLIS)
                prompter.onConnected()
                val session = SftpManager(0, SftpSessionTransport(client)).also { it.host = host }
                activity.runOnUiThread { if (pane.isAdded) pane.attachSession(session) }
            } catch (e: IOException) {
                prompter.onFailed(e.message ?: e.toString())
                onSessionError(pane, host)
            }
        }.start()
    }

    /** An S3 bucket opened as an SFTP source: the key pair, the bucket and its region name. */
    class S3Connection(
        val accessKey: String,
        val secretKey: String,
        val bucket: Bucket,
        val region: String,
    ) : Serializable

    companion object {
        private val PANE_TAGS = listOf("sftp_pane_first", "sftp_pane_second")
        private const val CONNECT_TIMEOUT_MILLIS = 15_000
        /** Ids of the connection flow's questions, apart from those of terminal sessions. */
        private val nextPrompterId = AtomicInteger(1_000_000)
    }
}
