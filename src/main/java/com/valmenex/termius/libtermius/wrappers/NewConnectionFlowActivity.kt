/*
 * Shows the new connection flow dialog with the session id and host id taken from its intent. Each
 * id is -1 when its extra is missing.
 */
package com.valmenex.termius.libtermius.wrappers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog

/** The screen that walks a new connection through its steps (shown over the current screen). */
class NewConnectionFlowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the dialog, and
        // showing it again would stack a second one.
        if (savedInstanceState == null) {
            NewConnectionFlowDialog.newInstance(
                intent.getIntExtra(ConnectionFlowPrompter.EXTRA_SESSION_ID, -1),
                intent.getLongExtra(EXTRA_HOST_ID, -1)
            ).show(supportFragmentManager, NewConnectionFlowDialog.TAG)
        }
    }

    companion object {
        const val EXTRA_HOST_ID = "host_id"
    }
}
