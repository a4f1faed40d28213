package com.server.auditor.ssh.client.sftp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.amazonaws.services.s3.model.Bucket
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity
import java.io.Serializable

/**
 * The SFTP section of the main screen: picks a source (local storage, a saved host or an S3
 * bucket) through the connection picker and shows what was picked.
 */
class SftpFragment : Fragment() {

    private val pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onSourcePicked(it.resultCode, it.data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sftp_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.sftp_local_source).setOnClickListener { openPicker(SftpConnectionPickerActivity.ACTION_LOCAL) }
        view.findViewById<Button>(R.id.sftp_s3_source).setOnClickListener { openPicker(SftpConnectionPickerActivity.ACTION_S3) }
    }

    private fun openPicker(action: String) {
        pickerLauncher.launch(Intent(requireContext(), SftpConnectionPickerActivity::class.java).setAction(action))
    }

    @Suppress("DEPRECATION")
    private fun onSourcePicked(resultCode: Int, data: Intent?) {
        val title = view?.findViewById<TextView>(R.id.sftp_source_title) ?: return
        when (resultCode) {
            SftpConnectionPickerActivity.RESULT_LOCAL_HOST -> {
                val host = data?.getSerializableExtra(SftpConnectionPickerActivity.EXTRA_LOCAL_HOST) as? Host ?: return
                title.text = host.headerText
            }
            SftpConnectionPickerActivity.RESULT_AWS_HOST -> {
                val wrapper = data?.getSerializableExtra(SftpConnectionPickerActivity.EXTRA_AWS_HOST) as? HostBucketWrapper
                    ?: return
                title.text = "s3://" + wrapper.s3Connection.bucket.name
            }
        }
    }

    /** An S3 bucket opened as an SFTP source: the key pair, the bucket and its region name. */
    class S3Connection(
        val accessKey: String,
        val secretKey: String,
        val bucket: Bucket,
        val region: String,
    ) : Serializable
}
