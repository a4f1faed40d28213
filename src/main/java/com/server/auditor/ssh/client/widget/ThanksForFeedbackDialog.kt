/*
 * Shows a one-button alert thanking the user. It hands the fragment to the listener when the
 * button is pressed, so the caller decides what follows.
 */
package com.server.auditor.ssh.client.widget

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.InAppMessage

/** Thanks the user once the written feedback is sent. */
class ThanksForFeedbackDialog(
    private val inAppMessage: InAppMessage?,
    private val listener: Listener
) : DialogFragment() {

    interface Listener {
        fun onConfirmed(dialog: ThanksForFeedbackDialog)
    }

    /**
     * A positive button of an AlertDialog also closes the dialog, so the listener does not need to
     * dismiss it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.thanks_for_feedback)
            .setPositiveButton(R.string.thanks_for_feedback_ok) { _, _ -> listener.onConfirmed(this) }
            .create()
}
