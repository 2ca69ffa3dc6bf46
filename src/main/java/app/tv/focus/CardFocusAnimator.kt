/*
 * Scales a card view up on focus and back down on unfocus, using ViewPropertyAnimator runs posted
 * to a main-looper Handler shared by all instances. Each request first removes this instance's
 * pending runnables and cancels the running animation, so only the latest request takes effect.
 */
package app.tv.focus

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class CardFocusAnimator(
    private val itemView: View
) {
    private val scaleUpRunnable = Runnable {
        runScaleUp()
    }

    private val resetRunnable = Runnable {
        runReset()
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

    /**
     * Grows the view 2% wider and 6% taller over 250 ms.
     */
    private fun runScaleUp() {
        itemView.animate()
            .scaleX(1.02f)
            .scaleY(1.06f)
            .setInterpolator(zoomInInterpolator)
            .setDuration(250)
    }

    private fun runReset() {
        // The view snaps to 1.01/1.03 first, so every reset animates from that fixed scale down to
        // 1 over 200 ms, whatever the current scale is.
        itemView.scaleX = 1.01f
        itemView.scaleY = 1.03f
        itemView.animate()
            .scaleX(1f)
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
