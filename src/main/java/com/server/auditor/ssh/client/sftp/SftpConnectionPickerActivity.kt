package com.server.auditor.ssh.client.sftp

import android.content.Intent
import android.os.Bundle
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsCredentialsFragment
import com.server.auditor.ssh.client.iaas.aws.fragments.LocalStoragePickerFragment
import com.server.auditor.ssh.client.models.Host
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.hostngroups.EditHostFragment
import containers.ConnectionsList
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsBucketsListScreen
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsEnterCredentialsScreen
import com.server.auditor.ssh.client.iaas.aws.fragments.SftpLocalStoragePicker
import picker.LocalStoragePickerContract

/**
 * Picks the source of an SFTP pane, starting where the intent's action says: the local storage
 * picker, the Amazon S3 screens, or else the list of all sources. The chosen source comes back as
 * the activity's result: code 1000 with a local host, 1001 with a saved host, 1002 with an S3 bucket. The graph is built in
 * code, as aapt v1 has no navigation resources.
 */
class SftpConnectionPickerActivity : AppCompatActivity(), LocalStoragePickerContract.Listener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == ACTION_S3_KEYS || intent.action == ACTION_LOCAL_STORAGE) {
            // The older screens: S3 keys kept on the device, then the account's buckets; or the
            // local storage with its recent directories.
            setContentView(R.layout.s3_credentials_activity)
            if (savedInstanceState == null) {
                val screen = if (intent.action == ACTION_S3_KEYS) AwsCredentialsFragment.create(::onBucketChosen) else LocalStoragePickerFragment.create(::onLocalChosen)
                supportFragmentManager.beginTransaction().replace(R.id.container, screen).commit()
            }
            return
        }
        setContentView(R.layout.fragment_navigation_container_activity)
        val navHost = supportFragmentManager.findFragmentById(R.id.navigation_container) as NavHostFragment
        if (savedInstanceState == null) {
            val start = when (intent.action) {
                ACTION_LOCAL -> R.id.local_storage_selector
                ACTION_S3 -> R.id.s3_chooser_screen
                else -> R.id.connections_list
            }
            navHost.navController.graph =
                navHost.navController.createGraph(R.id.sftp_connection_picker_flow, start) {
                    fragment<ConnectionsList>(R.id.connections_list) {
                        action(R.id.action_connections_list_to_local_storage_selector) { destinationId = R.id.local_storage_selector }
                        action(R.id.action_connections_list_to_s3_chooser_screen) { destinationId = R.id.s3_chooser_screen }
                        action(R.id.action_connections_list_to_new_host_fragment) { destinationId = R.id.new_host_fragment }
                    }
                    fragment<EditHostFragment>(R.id.new_host_fragment)
                    fragment<EditHostFragment>(R.id.edit_host_fragment)
                    fragment<SftpLocalStoragePicker>(R.id.local_storage_selector)
                    fragment<AwsEnterCredentialsScreen>(R.id.s3_chooser_screen) {
                        action(R.id.action_aws_enter_credentials_to_buckets_list) { destinationId = R.id.buckets_list }
                    }
                    fragment<AwsBucketsListScreen>(R.id.buckets_list)
                }
        }
    }

    // A screen restored without its listener reaches the result through the activity.
    override fun onHostChosen(host: Host) = if (intent.action == ACTION_S3_KEYS) onBucketChosen(host) else onLocalChosen(host)

    private fun onBucketChosen(bucket: Host) {
        setResult(RESULT_AWS_HOST, Intent().putExtra(EXTRA_AWS_HOST, bucket))
        finish()
    }

    private fun onLocalChosen(host: Host) {
        setResult(RESULT_LOCAL_HOST, Intent().putExtra(EXTRA_LOCAL_HOST, host))
        finish()
    }

    companion object {
        const val RESULT_LOCAL_HOST = 1000
        const val RESULT_AWS_HOST = 1002
        const val EXTRA_LOCAL_HOST = "selected_local_host"
        const val EXTRA_AWS_HOST = "selected_aws_host"
        const val ACTION_LOCAL = "localFromMainScreen"
        const val ACTION_S3 = "s3FromMainScreen"
        const val ACTION_S3_KEYS = "s3KeysFromMainScreen"
        const val ACTION_LOCAL_STORAGE = "localStorageFromMainScreen"
    }
}
