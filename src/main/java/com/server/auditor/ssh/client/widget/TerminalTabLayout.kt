package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The body of one terminal tab, painted in its session's colour. */
class TerminalTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun setTabColor(color: Int) {
        setBackgroundColor(color)
    }
}
