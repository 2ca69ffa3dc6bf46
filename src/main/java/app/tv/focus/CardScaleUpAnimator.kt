/*
 * Scales a card view uniformly to a caller-given factor on request and animates it back to 1 on
 * release. Requests are posted to a lazily created main-looper Handler shared across instances.
 * Each request first cancels this instance's pending runnables and running animation.
 */
package app.tv.focus

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class CardScaleUpAnimator(
    private val itemView: View,
    private val scaleFactor: Float
) {
    private val scaleUpRunnable = Runnable {
        runScaleUp(scaleFactor)
    }

    private val resetRunnable = Runnable {
        runReset()
    }

    /**
     * Runs synchronously: it cancels pending posts and the animation, then sets scale 1 at once
     * with no animation.
     */
    fun resetScale() {
        cancelAnimations()
        itemView.scaleX = 1f
        itemView.scaleY = 1f
    }

    fun scaleUp() {
        cancelAnimations()
        handler.post(scaleUpRunnable)
    }

    fun scaleDown() {
        cancelAnimations()
        handler.post(resetRunnable)
    }

    private fun cancelAnimations() {
        handler.removeCallbacks(scaleUpRunnable)
        handler.removeCallbacks(resetRunnable)
        itemView.animate().cancel()
    }

    private fun runScaleUp(scaleFactor: Float) {
        itemView.animate().scaleX(scaleFactor).scaleY(scaleFactor)
            .setInterpolator(zoomInInterpolator).setDuration(250)
    }

    private fun runReset() {
        // The reset always starts from 1.06, not from scaleFactor, and then eases to 1 over 200
        // ms.
        itemView.scaleX = 1.06f
        itemView.scaleY = 1.06f
        itemView.animate().scaleX(1f)
            .scaleY(1f)
            .setInterpolator(restoreInterpolator)
            .setDuration(200)
    }

    companion object {
        private val zoomInInterpolator = FastOutSlowInInterpolator()
        private val restoreInterpolator = FastOutLinearInInterpolator()
        private val handler by lazy {
            Handler(Looper.getMainLooper())
        }
    }
}
