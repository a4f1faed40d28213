package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.widget.TextView
import androidx.core.content.ContextCompat

/** Sets up the key views of the additional keyboard and the shortcut editor. */
object KeyboardHelper {
    /** Back to an empty key in its initial state. */
    fun resetKey(key: KeyTextView) {
        key.command = ""
        key.text = ""
        key.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        key.setState(KeyTextView.State.Initial)
    }

    /**
     * Shows [command] on [key] under the named colour scheme; [position] is the key's place in its
     * row. An empty command leaves an empty slot.
     */
    fun setupKey(colorScheme: String, key: KeyTextView, command: String, position: Int) {
        key.command = command
        key.text = command
        key.contentDescription = command
        key.tag = position
    }

    /** Shows an icon instead of text, as on the backspace key. */
    fun setIcon(view: TextView, drawableRes: Int) {
        view.text = ""
        view.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(view.context, drawableRes), null, null, null)
    }
}
