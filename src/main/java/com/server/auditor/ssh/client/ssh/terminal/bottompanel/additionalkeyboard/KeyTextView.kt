package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A key of the terminal's extra keyboard rows: a text label that is pressed like a button. */
class KeyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
