/*
 * Shows a two-sided checkable view that swivels between a front child and a back child. Animated
 * checks start one of two animations, each given a half-width provider and a side listener; that
 * listener moves the flipper to the side it is handed. Non-animated checks jump to the side
 * directly.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ViewFlipper
import viewbinding.SwivelCheckBinding

class SwivelCheckView(
    context: Context,
    attrs: AttributeSet
) : ViewFlipper(context, attrs), Checkable {

    private val halfWidthProvider: () -> Float = HalfWidthProvider()
    private val flipToFrontAnimation: Animation
    private val flipToBackAnimation: Animation
    private val binding: SwivelCheckBinding
    private var checked = false
    private val sideListener: (DisplaySide) -> Unit = DisplaySideListener()

    init {
        flipToBackAnimation = SettingsStore.flipToBack(halfWidthProvider, sideListener)
        flipToFrontAnimation = SettingsStore.flipToFront(halfWidthProvider, sideListener)
        val layoutInflater = LayoutInflater.from(context)
        binding = SwivelCheckBinding.inflate(layoutInflater, this)
    }

    /**
     * Change the checked state of the view with a swivel animation
     * @param checked The new checked state
     */
    override fun setChecked(checked: Boolean) {
        // Returning on an unchanged state keeps a repeated call from restarting the animation.
        if (checked == this.checked) return
        if (checked) {
            this.checked = true
            startAnimation(flipToBackAnimation)
        } else {
            this.checked = false
            startAnimation(flipToFrontAnimation)
        }
    }

    fun setChecked(checked: Boolean, animate: Boolean = true) {
        if (animate) setChecked(checked) else {
            // Without animation the child is switched at once and the listener is not involved, so
            // the state and the displayed side agree immediately.
            setDisplaySide(if (checked) DisplaySide.BACK else DisplaySide.FRONT)
            this.checked = checked
        }
    }

    private inner class HalfWidthProvider : () -> Float {
        /**
         * Read at each call, so the current laid-out width is used; a view 48 px wide gives 24f.
         */
        override fun invoke() = width * 0.5f
    }

    private inner class DisplaySideListener : (DisplaySide) -> Unit {
        override fun invoke(side: DisplaySide) {
            onSideChanged(side)
        }

        private fun onSideChanged(side: DisplaySide) {
            setDisplaySide(side)
        }
    }

    private fun setDisplaySide(side: DisplaySide) {
        // Assigning only on a change avoids resetting the flipper when it already shows that side.
        if (displayedChild != side.viewFlipperChildIndex) displayedChild = side.viewFlipperChildIndex
    }

    /**
     * Directly access the [ImageView] that can be swiveled
     */
    fun getImageView(): ImageView = binding.imageView

    override fun isChecked() = checked

    override fun toggle() = setChecked(!checked)

    companion object
}
