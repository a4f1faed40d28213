package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R

/**
 * A button that shows its action's progress: its label (default), a working state in which it
 * takes no clicks (indeterminate) and a done state.
 */
class ProgressButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {
    private var label: CharSequence? = null

    fun setDefaultButtonState() {
        label?.let { text = it }
        isClickable = true
    }

    fun setIndeterminateButtonState() {
        if (label == null) label = text
        text = context.getString(R.string.progress_button_working)
        isClickable = false
    }

    fun setCompleteButtonState() {
        if (label == null) label = text
        text = context.getString(R.string.progress_button_done)
        isClickable = true
    }
}
