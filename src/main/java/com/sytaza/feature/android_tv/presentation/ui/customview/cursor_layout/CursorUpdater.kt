/*
 * Moves an on-screen cursor inside a WebViewCursorLayout by one frame each time it runs. It adds a
 * time-scaled step to the velocity in the direction given by cursorPoint, then moves
 * cursorPosition and clamps it to the view bounds. While the layout is highlighted it injects a
 * move touch, and near an edge it scrolls the web view. It reads and writes the layout's shared
 * fields (lastActivityTime, velocity, cursorPosition, tmpPointF), and each run reposts itself.
 * Reposting stops only when direction and velocity are both zero.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview.cursor_layout

import android.view.MotionEvent

class CursorUpdater(private val layout: WebViewCursorLayout) : Runnable {

    override fun run() {
        // Cancels any pending invalidateRunnable while the cursor is being updated; it is
        // scheduled again only when movement stops.
        layout.removeCallbacks(
            layout.invalidateRunnable
        )

        val curTime = System.currentTimeMillis()
        val duration = curTime - layout.lastActivityTime
        layout.lastActivityTime = curTime

        // Elapsed milliseconds times CURSOR_SPEED gives this frame's velocity gain; e.g. a 16 ms
        // frame gives 0.05 * 16 = 0.8 per unit of direction.
        val delta = CURSOR_SPEED * duration

        // The direction component goes through clampSymmetric with limit 1 before scaling, and the
        // summed velocity goes through it with fastSpeed.
        layout.velocity.x =
            WebViewCursorLayout.clampSymmetric(
                layout.velocity.x + (WebViewCursorLayout.clampSymmetric(
                    layout.cursorPoint.x!!.toFloat(), 1f
                ) * delta),
                layout.fastSpeed
            )

        layout.velocity.y =
            WebViewCursorLayout.clampSymmetric(
                layout.velocity.y + (WebViewCursorLayout.clampSymmetric(
                    layout.cursorPoint.y!!.toFloat(), 1f
                ) * delta),
                layout.fastSpeed
            )

        // Snaps tiny velocities to exactly zero so the idle check below can match with ==.
        if (Math.abs(layout.velocity.x) < 0.1f)
            layout.velocity.x = 0f

        if (Math.abs(layout.velocity.y) < 0.1f)
            layout.velocity.y = 0f

        // When idle, the loop returns without reposting itself and only schedules
        // invalidateRunnable 5000 ms later.
        if (layout.cursorPoint.x == 0 && layout.cursorPoint.y == 0 && layout.velocity.x == 0f && layout.velocity.y == 0f) {
            layout.postDelayed(
                layout.invalidateRunnable,
                5000L
            )
            return
        }

        // move the View cursor
        layout.tmpPointF.set(layout.cursorPosition)
        // tmpPointF keeps the previous position so the change can be detected before injecting a
        // touch.
        layout.cursorPosition.offset(layout.velocity.x, layout.velocity.y)

        // clamp to the bounds
        if (layout.cursorPosition.x < 0)
            layout.cursorPosition.x = 0f
        else if (layout.cursorPosition.x > layout.width - 1)
            layout.cursorPosition.x = (layout.width - 1).toFloat()

        if (layout.cursorPosition.y < 0)
            layout.cursorPosition.y = 0f
        else if (layout.cursorPosition.y > layout.height - 1)
            layout.cursorPosition.y = (layout.height - 1).toFloat()

        // A move touch is injected only if the clamped position actually changed and the layout is
        // highlighted.
        if (layout.tmpPointF != layout.cursorPosition && layout.highlighted)
            layout.injectTouch(
                layout.cursorPosition.x, layout.cursorPosition.y,
                MotionEvent.ACTION_MOVE
            )

        // check if we are near the edge of the view
        var scrollX = 0
        var scrollY = 0

        // Within scrollStep of an edge, it scrolls by the truncated velocity only when moving
        // toward that edge; a velocity of 0.9 truncates to 0 and scrolls nothing.
        if (layout.cursorPosition.y > layout.height - layout.scrollStep) {
            if (layout.velocity.y > 0)
                scrollY = layout.velocity.y.toInt()
        } else if (layout.cursorPosition.y < layout.scrollStep && layout.velocity.y < 0)
            scrollY = layout.velocity.y.toInt()

        if (layout.cursorPosition.x > layout.width - layout.scrollStep) {
            if (layout.velocity.x > 0)
                scrollX = layout.velocity.x.toInt()
        } else if (layout.cursorPosition.x < layout.scrollStep && layout.velocity.x < 0)
            scrollX = layout.velocity.x.toInt()

        if (scrollX != 0 || scrollY != 0) {
            layout.webView?.let {
                layout.moveCursorOrScroll(
                    it, scrollX, scrollY
                )
            }

        }

        layout.invalidate()

        // Reposts itself so the animation keeps running until the idle branch above returns.
        layout.post(this)
    }


    companion object {
        const val CURSOR_SPEED = 0.05f
    }
}
