/*
 * Builds the feedback sheet in code as a vertical column: close button, title, text box and send
 * button. It leaves every outcome to the caller's Callback. The sheet dismisses nothing itself:
 * close and send hand the sheet to the callback, which has to close it. A cancel by back press or
 * by a tap outside arrives through onCancel.
 */
package com.server.auditor.ssh.client.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.InAppMessage

/** Asks for written feedback after a low rate-us answer. */
class TextFeedbackBottomSheet(
    private val inAppMessage: InAppMessage?,
    private val callback: Callback
) : BottomSheetDialogFragment() {

    interface Callback {
        fun onFeedbackSubmitted(message: String, dialog: TextFeedbackBottomSheet)
        fun onCloseRequested(dialog: TextFeedbackBottomSheet)
        fun onCancelled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Built before the column so that the send button's click listener can read the box's text
        // at the moment of the click.
        val feedback = EditText(context).apply { id = R.id.text_feedback_input }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                id = R.id.text_feedback_close_button
                setText(R.string.rate_us_close)
                setOnClickListener { callback.onCloseRequested(this@TextFeedbackBottomSheet) }
            })
            addView(TextView(context).apply { setText(R.string.text_feedback_title) })
            addView(feedback)
            addView(Button(context).apply {
                id = R.id.text_feedback_send_button
                setText(R.string.text_feedback_send)
                setOnClickListener {
                    // The text goes out as typed, without trimming; an empty box gives an empty
                    // message.
                    callback.onFeedbackSubmitted(feedback.text.toString(), this@TextFeedbackBottomSheet)
                }
            })
        }
    }

    /**
     * Cancelling reports only onCancelled, with no sheet passed; the close button goes to
     * onCloseRequested instead.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback.onCancelled()
    }
}
