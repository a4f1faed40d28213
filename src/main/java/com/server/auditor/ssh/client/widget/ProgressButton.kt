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
    private var onComplete: (() -> Unit)? = null

    /** Runs when the button reaches its done state through [setCompleteButtonState] with a Boolean. */
    fun setOnCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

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

    /** The done state, then the complete listener: at once, or after a short look at the state when [animate]. */
    fun setCompleteButtonState(animate: Boolean) {
        setCompleteButtonState()
        val listener = onComplete ?: return
        if (animate) postDelayed({ listener() }, COMPLETE_DELAY_MS) else listener()
    }

    /** The states the setters above put the button in. */
    enum class ButtonState { Default, Indeterminate, Complete }

    private companion object {
        const val COMPLETE_DELAY_MS = 600L
    }
}
