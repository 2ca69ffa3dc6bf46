/*
 * Hides the progress bar when its animation ends and sets its alpha back to fully opaque, so the
 * bar is not still faded the next time it is shown.
 */
package com.sytaza.feature.android_tv.presentation.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.sytaza.feature.android_tv.presentation.ui.customview.TvProgressBar

class HideProgressListener(private val bar: TvProgressBar) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        bar.visibility = View.INVISIBLE
        bar.alpha = 1f
    }
}
