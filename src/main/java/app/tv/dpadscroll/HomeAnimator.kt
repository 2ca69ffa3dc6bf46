/*
 * Animates a row's title and list between a dimmed resting state and a highlighted one. Each
 * request is posted to one main-thread Handler that every instance shares. Each request first
 * cancels any pending or running animation, so only the latest call takes effect.
 */
package app.tv.dpadscroll

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/**
 * Focus and defocus animations for a row's title and its list.
 */
class HomeAnimator(
    private val recyclerView: DpadRecyclerView,
    private val title: TextView
) {

    private companion object {
        private val focusInterpolator = FastOutSlowInInterpolator()
        private val defocusInterpolator = FastOutLinearInInterpolator()
        /**
         * Created on first use and then shared, so every posted action runs on the main thread.
         */
        private val mainHandler = lazy { Handler(Looper.getMainLooper()) }
        private fun resolveHandler(): Handler = mainHandler.value
    }

    private val enlargeAction = Runnable {
        title.pivotX = title.height.toFloat()
        title.animate().scaleX(1.15f).scaleY(1.15f).alpha(1f)
            .setInterpolator(focusInterpolator).duration = 333L
        recyclerView.animate().alpha(1f).setInterpolator(focusInterpolator).duration = 333L
    }

    private val restoreAction = Runnable {
        title.animate().alpha(0.9f).scaleX(1f).scaleY(1f)
            .setInterpolator(defocusInterpolator).duration = 250L
        recyclerView.animate().alpha(0.9f).setInterpolator(defocusInterpolator).duration = 250L
    }

    /**
     * Views start at the resting alpha of 0.9, so the first enlarge visibly brightens them to 1.
     */
    init {
        recyclerView.alpha = 0.9f
        title.alpha = 0.9f
    }

    /**
     * Jumps straight to the resting values without animating, after dropping any queued or running
     * animation.
     */
    fun reset() {
        cancelAnimations()
        recyclerView.alpha = 0.9f
        title.alpha = 0.9f
        title.scaleX = 1f
        title.scaleY = 1f
    }

    fun scheduleRestore() {
        cancelAnimations()
        resolveHandler().post(restoreAction)
    }

    fun scheduleEnlarge() {
        cancelAnimations()
        resolveHandler().post(enlargeAction)
    }

    private fun cancelAnimations() {
        resolveHandler().removeCallbacks(enlargeAction)
        resolveHandler().removeCallbacks(restoreAction)
        title.animate().cancel()
        recyclerView.animate().cancel()
    }
}
