package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The bar of a request's progress screen; tells its callback each progress (0 to 1) it is set to. */
class RequestProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private var callback: ((Float) -> Unit)? = null

    init {
        max = STEPS
    }

    fun setCallback(callback: ((Float) -> Unit)?) {
        this.callback = callback
    }

    fun setProgress(progress: Float) {
        setProgress((progress * STEPS).toInt())
        callback?.invoke(progress)
    }

    private companion object {
        const val STEPS = 100
    }
}
