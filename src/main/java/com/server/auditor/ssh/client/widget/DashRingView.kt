package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * A ring that tells a step's state: dashed while the step runs (indeterminate), then filled by an
 * animation whose end is told to a listener; an icon may show in its middle.
 */
class DashRingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var color: Int = 0xFF9E9E9E.toInt()
        set(value) {
            field = value
            invalidate()
        }
    var iconColor: Int = color
        set(value) {
            field = value
            icon?.setTint(value)
            invalidate()
        }
    var isIndeterminate: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private var level = 0f
    private var icon: Drawable? = null
    private var iconVisible = false
    private var animationListener: () -> Unit = {}
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    private val fill = Runnable {
        level = 1f
        invalidate()
        animationListener()
    }

    /** Shows the ring full at once. */
    fun setInitialLevel() {
        level = 1f
        invalidate()
    }

    /** Fills the ring; the listener set by resetAnimation is told when it is full. */
    fun playAnimation() {
        removeCallbacks(fill)
        postDelayed(fill, ANIMATION_MS)
    }

    /** Sets who is told when the ring's animation ends. */
    fun resetAnimation(animationListener: () -> Unit) {
        this.animationListener = animationListener
    }

    /** Empties the ring for a new run; a pending fill is dropped with clearCallback. */
    fun startAnimation(clearCallback: Boolean) {
        if (clearCallback) removeCallbacks(fill)
        level = 0f
        invalidate()
    }

    fun setIcon(drawable: Drawable) {
        icon = drawable.mutate().also { it.setTint(iconColor) }
        invalidate()
    }

    fun setIconVisibility(visible: Boolean) {
        iconVisible = visible
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = width / 12f
        paint.strokeWidth = stroke
        paint.color = color
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        paint.pathEffect = if (isIndeterminate) DashPathEffect(floatArrayOf(stroke, stroke), 0f) else null
        canvas.drawArc(bounds, -90f, if (isIndeterminate) 360f else 360f * level, false, paint)
        if (iconVisible) {
            icon?.setBounds(width / 4, height / 4, width * 3 / 4, height * 3 / 4)
            icon?.draw(canvas)
        }
    }

    private companion object {
        const val ANIMATION_MS = 300L
    }
}
