package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A key of the additional keyboard: shows the key's label and whether it is pressed or locked. */
class KeyTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    enum class State { Initial, Pressed, Locked }

    var state: State = State.Initial
        private set

    /** The command the key sends, as set up by KeyboardHelper. */
    var command: String = ""

    fun setState(state: State) {
        this.state = state
        isSelected = state != State.Initial
        isActivated = state == State.Locked
    }
}
