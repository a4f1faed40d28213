/*
 * Cancels the wrapped dialog, then dismisses it.
 */
package com.server.auditor.ssh.client.navigation.account

import android.content.DialogInterface

class DismissDialogAction(private val dialog: DialogInterface) {

    fun run() {
        dialog.cancel()
        dialog.dismiss()
    }
}
