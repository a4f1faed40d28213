/*
 * Asks whether to forget the stored S3 keys, and deletes them. The dialog only runs onConfirm, so
 * deletion happens only if that listener calls removeAwsKeys.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import crypto.CryptoUtils

/** The forget-keys question of the older S3 screen, and removal of the keys it keeps. */
object AwsDialogHelper {
    @JvmStatic
    fun showForgetCredentialsDialog(context: Context?, onConfirm: DialogInterface.OnClickListener) {
        // Without a context, no dialog is shown and onConfirm never runs.
        context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.aws_forget_credentials_question)
            .setPositiveButton(R.string.aws_forget_credentials, onConfirm)
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    @JvmStatic
    fun removeAwsKeys() {
        val storage = AppStorage.getInstance().keyValueStorage
        // Entries are stored under the hex form of these names, so it is the hex form that is
        // removed.
        listOf("aws_access_key", "aws_secret_key", "aws_s3_bucket_name", "aws_s3_region_name")
            .forEach { storage.remove(CryptoUtils.toHex(it)) }
    }
}
