/*
 * Maps a zxcvbn strength result onto a determinate horizontal bar. Each call shifts the score up
 * by one and recolours the bar's tint.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R

/** A bar that fills with a password's zxcvbn score (0 to 4), red when weak and green when strong. */
class StrengthMeter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    init {
        // One step more than the top score, so score 0 still shows a sliver: score 0 gives 1 of 5
        // and score 4 gives 5 of 5, a full bar.
        max = MAX_SCORE + 1
        isIndeterminate = false
    }

    fun setStrength(strength: Strength) {
        progress = strength.score + 1
        // Scores 3 and 4 count as strong; 0 to 2 use the weak colour.
        val color = if (strength.score >= STRONG_SCORE) R.color.strength_strong else R.color.strength_weak
        progressTintList = ColorStateList.valueOf(context.getColor(color))
    }

    companion object {
        private const val MAX_SCORE = 4
        private const val STRONG_SCORE = 3
    }
}
