package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.server.auditor.ssh.client.R

/**
 * The steps of a connection, one row each (the connection progress prototype of the debug panel):
 * a step is added while it runs and then marked succeeded or failed.
 */
class ConnectionProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var lastStep: CharSequence? = null

    init {
        orientation = VERTICAL
    }

    fun addStep(name: CharSequence) {
        lastStep = name
        addView(TextView(context).apply { text = context.getString(R.string.connection_progress_step_running, name) })
    }

    fun markLastStep(succeeded: Boolean) {
        val name = lastStep ?: return
        val status = if (succeeded) R.string.connection_progress_step_succeeded else R.string.connection_progress_step_failed
        (getChildAt(childCount - 1) as TextView).text = context.getString(status, name)
    }
}
