/*
 * Handles pattern input on a 3x3 grid by touch. A press clears the ordered cell list, resets the
 * display to Correct, notifies the listener and tries to add the cell under the finger; each move
 * adds any new cell it reaches. Each added cell may give a haptic tap, sends the listener a copy
 * of the pattern and redraws. On release the listener gets the pattern if at least one cell was
 * added. setPattern and clear replace the list from outside, and only clear notifies the listener.
 * Drawing joins the chosen cells in order and draws all nine dots.
 */
package com.server.auditor.ssh.client.pincode.pattern.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View

/** A 3x3 grid of dots; the user draws a pattern by dragging through them. */
class LockPatternView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    data class Cell(val row: Int, val column: Int)

    enum class DisplayMode { Correct, Animate, Wrong }

    interface OnPatternListener {
        fun onPatternStart()
        fun onPatternCleared()
        fun onPatternCellAdded(pattern: List<Cell>)
        fun onPatternDetected(pattern: List<Cell>)
    }

    private val cells = mutableListOf<Cell>()
    private var listener: OnPatternListener? = null
    private var tactileFeedback = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f }

    /**
     * toList makes a new list, so callers and listeners get a snapshot that later touches do not
     * change.
     */
    val pattern: List<Cell> get() = cells.toList()

    var displayMode: DisplayMode = DisplayMode.Correct
        set(value) {
            field = value
            // A redraw is needed because onDraw picks the colour from the mode.
            invalidate()
        }

    fun setTactileFeedbackEnabled(enabled: Boolean) {
        tactileFeedback = enabled
    }

    fun setOnPatternListener(listener: OnPatternListener?) {
        this.listener = listener
    }

    /**
     * Replaces the cells without any listener callback; the displayMode setter then triggers the
     * redraw.
     */
    fun setPattern(displayMode: DisplayMode, pattern: List<Cell>) {
        cells.clear()
        cells.addAll(pattern)
        this.displayMode = displayMode
    }

    fun clear() {
        cells.clear()
        displayMode = DisplayMode.Correct
        listener?.onPatternCleared()
    }

    private fun cellAt(x: Float, y: Float): Cell? {
        // Before layout the size is zero, and no point maps to a cell.
        if (width == 0 || height == 0) return null
        // Each axis is split into thirds; for example, with a width of 300, x = 250 gives 250 * 3
        // / 300 = 2.5, which truncates to column 2.
        val column = (x * 3 / width).toInt()
        val row = (y * 3 / height).toInt()
        return if (row in 0..2 && column in 0..2) Cell(row, column) else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch unconsumed while the view is disabled.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cells.clear()
                displayMode = DisplayMode.Correct
                listener?.onPatternStart()
                addCell(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> addCell(event.x, event.y)
            MotionEvent.ACTION_UP -> if (cells.isNotEmpty()) listener?.onPatternDetected(pattern)
        }
        // Consuming the press keeps the MOVE and UP events of the same gesture coming to this
        // view.
        return true
    }

    private fun addCell(x: Float, y: Float) {
        val cell = cellAt(x, y) ?: return
        // Each cell enters a pattern at most once, so passing over a chosen cell again changes
        // nothing.
        if (cell in cells) return
        cells.add(cell)
        if (tactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        listener?.onPatternCellAdded(pattern)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cellWidth = width / 3f
        val cellHeight = height / 3f
        fun cx(cell: Cell) = cellWidth * (cell.column + 0.5f)
        fun cy(cell: Cell) = cellHeight * (cell.row + 0.5f)
        // One paint draws both lines and dots, so Wrong turns the whole pattern red.
        paint.color = if (displayMode == DisplayMode.Wrong) Color.RED else Color.GRAY
        // Joins each chosen cell to the next one; with fewer than two cells no line is drawn.
        for (i in 1 until cells.size) {
            canvas.drawLine(cx(cells[i - 1]), cy(cells[i - 1]), cx(cells[i]), cy(cells[i]), paint)
        }
        for (row in 0..2) for (column in 0..2) {
            val cell = Cell(row, column)
            // Chosen cells get a radius of 20 and the rest a radius of 10.
            canvas.drawCircle(cx(cell), cy(cell), if (cell in cells) 20f else 10f, paint)
        }
    }
}
