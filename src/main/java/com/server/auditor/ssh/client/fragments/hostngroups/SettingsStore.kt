/*
 * Builds swivel animations for a view. Both factories return the same 200 ms rotation and differ
 * only in which DisplaySide they report. At the half-way frame the listener is called once with
 * the target side, so the caller can swap faces while the view is edge-on.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/** The swivel animations: a half turn about the vertical axis that shows the other face half-way. */
object SettingsStore {

    private const val DURATION_MS = 200L

    fun flipToBack(halfWidth: () -> Float, sideListener: (DisplaySide) -> Unit): Animation =
        SwivelAnimation(halfWidth, DisplaySide.BACK, sideListener)

    fun flipToFront(halfWidth: () -> Float, sideListener: (DisplaySide) -> Unit): Animation =
        SwivelAnimation(halfWidth, DisplaySide.FRONT, sideListener)

    private class SwivelAnimation(
        private val halfWidth: () -> Float,
        private val target: DisplaySide,
        private val sideListener: (DisplaySide) -> Unit,
    ) : Animation() {
        private val camera = Camera()
        private var sideShown = false

        init {
            duration = DURATION_MS
        }

        override fun start() {
            // Reset so a reused animation reports the side again on each run.
            sideShown = false
            super.start()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // First half turns the old face away, second half turns the new face in.
            if (interpolatedTime >= 0.5f && !sideShown) {
                sideShown = true
                sideListener(target)
            }
            // Degrees run from 0 to 90, then from -90 back to 0, so the new face turns in from the
            // far edge. Example: t=0.25 gives 45, t=0.75 gives -45.
            val degrees = if (interpolatedTime < 0.5f) 180f * interpolatedTime else 180f * (interpolatedTime - 1f)
            val center = halfWidth()
            val matrix = t.matrix
            // save and restore keep each frame's rotation from adding to the previous one.
            camera.save()
            camera.rotateY(degrees)
            camera.getMatrix(matrix)
            camera.restore()
            // Shifting by -center before the rotation and +center after turns the view about its
            // middle line rather than its left edge; halfWidth is read anew each frame.
            matrix.preTranslate(-center, 0f)
            matrix.postTranslate(center, 0f)
        }
    }
}
