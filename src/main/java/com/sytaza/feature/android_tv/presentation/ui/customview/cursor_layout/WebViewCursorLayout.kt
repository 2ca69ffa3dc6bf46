/*
 * Hosts a web view under a drawn cursor that D-pad keys steer. Direction keys store a -1/0/1
 * direction per axis in cursorPoint and post cursorUpdater. Center, enter and A keys press and
 * release at the cursor by injecting synthetic touches through this layout's own dispatch.
 * moveCursorOrScroll scrolls a view directly or, where it can't, fakes a finger drag tracked by
 * touchDown and pressPoint. dispatchDraw paints the cursor only in finger mode or within five
 * seconds of the last activity, and all other keys go to the view attached by setWebView.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview.cursor_layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import shared.tv.resources.DimenRes

class WebViewCursorLayout : FrameLayout {
    /**
     * True while a fake drag from moveCursorOrScroll has an injected DOWN that no CANCEL has ended
     * yet.
     */
    private var touchDown = false
    var fingerMode = false
    private var cursorScale = 1f
    internal var webView: View? = null
    internal var fastSpeed = 0f
    private var strokeWidth = 0f
    /**
     * True between an injected select-key DOWN and its UP. It enlarges the cursor by 10% and stops
     * moveCursorOrScroll from starting a fake drag meanwhile.
     */
    internal var highlighted = false
    /**
     * Direction per axis, -1, 0 or 1, as written by handleDirectionKey.
     */
    internal val cursorPoint = Point(0, 0)
    internal val velocity = PointF(0f, 0f)
    private val strokePaint = Paint()
    private val cursorPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
    }
    /**
     * Current fake-drag finger position, kept inside scrollBounds.
     */
    private val pressPoint = PointF()
    /**
     * Area where fake drags may happen: the view inset by 300 px on each side, set in
     * onSizeChanged.
     */
    private val scrollBounds = Rect()
    private val screenSize = Point()
    val cursorPosition = PointF(0f, 0f)
    /**
     * Starting five seconds in the past makes the cursor count as idle, and so hidden, almost as
     * soon as the layout is built.
     */
    internal var lastActivityTime = System.currentTimeMillis() - 5000
    internal var tmpPointF = PointF()
    private val cursorUpdater = CursorUpdater(this)
    /**
     * Posted five seconds after a size change so that a redraw happens once the cursor has gone
     * idle, which hides it.
     */
    internal val invalidateRunnable = Runnable { invalidate() }
    internal var scrollStep = 100
    private var touchRadius = 0
    private var callback: Callback? = null

    interface Callback {
        fun onInteraction()
    }

    /**
     * Only the XML inflation constructor exists, and initCursor does nothing in the layout editor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initCursor()
    }


    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Whether no cursor activity happened during the last five seconds.
     */
    private val isIdle: Boolean
        get() = System.currentTimeMillis() - lastActivityTime > 5000

    /**
     * Injects a synthetic touch event into the web content by faking a touch screen input
     * device with single touch.
     */
    internal fun injectTouch(x: Float, y: Float, action: Int) {
        val now = SystemClock.uptimeMillis()

        val pointerProperties =
            arrayOf(MotionEvent.PointerProperties())
        pointerProperties[0].id = 0
        pointerProperties[0].toolType = MotionEvent.TOOL_TYPE_FINGER
        val pointerCoords =
            arrayOf(MotionEvent.PointerCoords())
        pointerCoords[0].x = x
        pointerCoords[0].y = y
        pointerCoords[0].pressure = 1f
        pointerCoords[0].size = 1f

        // Each event gets a down time equal to its event time and carries one finger pointer with
        // id 0, pressure 1 and size 1.
        val event = MotionEvent.obtain(now, SystemClock.uptimeMillis(),
            action, 1, pointerProperties, pointerCoords,
                /* metaState= */
                0, /* buttonState= */0, /* xPrecision= */1f, /* yPrecision= */
                1f,
                /* deviceId= */0, /* edgeFlags= */0, /* source= */0, /* flags= */0)
        // Dispatching through this layout, not the child, sends the event through
        // onInterceptTouchEvent, which fires the callback, before it reaches the web view.
        dispatchTouchEvent(event)
    }

    /**
     * Scrolls v when it can move along either requested axis. Otherwise, unless a select press is
     * held, it drags a fake finger against the delta.
     */
    internal fun moveCursorOrScroll(v: View, deltaX: Int, deltaY: Int) {
        if (deltaX == 0 && deltaY == 0) {
            return
        }
        if ((deltaX != 0 && v.canScrollHorizontally(deltaX)) || (deltaY != 0 && v.canScrollVertically(
                deltaY
            ))
        ) {
            // scrollTo applies both deltas together, including one on an axis that cannot scroll.
            v.scrollTo(v.scrollX + deltaX, v.scrollY + deltaY)
        } else if (!highlighted){
            // Remembers whether a drag was already under way before this call, for the restart
            // below.
            val prevTouchDown = touchDown
            if (!touchDown) {
                val bounds: Rect = this.scrollBounds
                // A new drag starts at the cursor clamped into scrollBounds. For example, with
                // bounds 300..1620 a cursor at x=100 presses at x=300.
                pressPoint.set(
                    clampToRange(
                        cursorPosition.x,
                        bounds.left.toFloat(),
                        bounds.right.toFloat()
                    ),
                    clampToRange(cursorPosition.y, bounds.top.toFloat(), bounds.bottom.toFloat())
                )
                injectTouch(pressPoint.x, pressPoint.y, MotionEvent.ACTION_DOWN)
                touchDown = true
            }
            pressPoint.x = pressPoint.x - deltaX
            pressPoint.y = pressPoint.y - deltaY
            // Example with a top bound of 300: pressPoint.y 320 and deltaY 50 give 270, which is
            // outside, so the step is undone and the drag is cancelled.
            if (pressPoint.x < scrollBounds.left || pressPoint.x >= scrollBounds.right ||
                pressPoint.y < scrollBounds.top || pressPoint.y >= scrollBounds.bottom
            ) {
                pressPoint.x = pressPoint.x + deltaX
                pressPoint.y = pressPoint.y + deltaY
                injectTouch(pressPoint.x, pressPoint.y, MotionEvent.ACTION_CANCEL)
                touchDown = false
                // A drag that was already running and hit the edge restarts once from the cursor
                // on webView. The inner call starts with touchDown false, so it recurses no
                // further.
                if (prevTouchDown) {
                    webView?.let { moveCursorOrScroll(it, deltaX, deltaY) }
                }
            } else {
                injectTouch(pressPoint.x, pressPoint.y, MotionEvent.ACTION_MOVE)
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Calling super first draws the children, so the cursor lands on top of the page.
        super.dispatchDraw(canvas)
        if (isInEditMode) {
            return
        }
        if (fingerMode || !isIdle) {
            canvas.translate(cursorPosition.x, cursorPosition.y)

            val scale = cursorScale * (if (highlighted) 1.1f else 1f)
            canvas.scale(scale, scale)

            // The bands use the display height. On a 1080-pixel display the cursor is unrotated
            // above y=72, turned 180 degrees below y=1008 and turned -30 degrees in between.
            if (cursorPosition.y < screenSize.y / 15.0f) {
                // Cursor at top of screen.
            } else if (cursorPosition.y > 14 * screenSize.y / 15.0f) {
                // Cursor at bottom of screen.
                canvas.rotate(180f)
            } else {
                // Cursor in middle of screen.
                canvas.rotate(-30f)
            }
            // The black stroke is drawn first and the white fill over it, so only the outer half
            // of the stroke shows as an outline.
            cursorPaint.strokeWidth = strokeWidth
            cursorPaint.color = Color.BLACK
            cursorPaint.style = Paint.Style.STROKE

            canvas.drawPath(ChromiumCursorLayout.cursorPath, cursorPaint)
            cursorPaint.color = Color.WHITE
            cursorPaint.style = Paint.Style.FILL
            canvas.drawPath(ChromiumCursorLayout.cursorPath, cursorPaint)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key event counts as an interaction, including releases and keys handled elsewhere.
        callback?.onInteraction()
        val keyCode = event.keyCode
        val action = event.action
        when (keyCode) {
            // -100 on the unused axis leaves that axis as it is. A release zeroes only this key's
            // axis, so another held direction survives.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, -100, -1, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, -100, 0, false)
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, -100, 1, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, -100, 0, false)
                return true
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, -1, -100, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, 0, -100, false)
                return true
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, 1, -100, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, 0, -100, false)
                return true
            }

            // Center, enter, A and numpad enter do nothing in the when and fall through to the
            // press logic after it.
            KeyEvent.KEYCODE_DPAD_CENTER -> {}

            KeyEvent.KEYCODE_ENTER -> {}
            KeyEvent.KEYCODE_BUTTON_A -> {}
            KeyEvent.KEYCODE_NUMPAD_ENTER -> {}
            // Releasing a diagonal clears both axes at once.
            KeyEvent.KEYCODE_DPAD_UP_LEFT -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, -1, -1, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, 0, 0, false)
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN_LEFT -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, -1, 1, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, 0, 0, false)
                return true
            }

            KeyEvent.KEYCODE_DPAD_UP_RIGHT -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, 1, -1, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, 0, 0, false)
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN_RIGHT -> {
                if (event.action == KeyEvent.ACTION_DOWN)
                    handleDirectionKey(event, 1, 1, true)
                else if (event.action == KeyEvent.ACTION_UP)
                    handleDirectionKey(event, 0, 0, false)
                return true
            }

            else -> {
                // Other keys skip the cursor logic and go to the web view, or to FrameLayout when
                // no web view is attached.
                val view = webView
                return if (view != null) view.dispatchKeyEvent(event) else super.dispatchKeyEvent(event)
            }
        }

        // The tracking check keeps key repeats from injecting more DOWN events during one press.
        if (action == KeyEvent.ACTION_DOWN && !keyDispatcherState.isTracking(event)) {
            // In finger mode, the press ends the finger session and the key is reported as
            // unhandled.
            if (fingerMode) {
                releaseCursor()
                return false
            }
            keyDispatcherState.startTracking(event, this)
            // A press while the cursor is hidden injects nothing, and the matching release then
            // only wakes the cursor.
            if (!isIdle) {
                highlighted = true
                injectTouch(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_DOWN)
                postInvalidate()
            }
        } else if (action == KeyEvent.ACTION_UP) {
            keyDispatcherState.handleUpEvent(event)
            if (!fingerMode) {
                // If the cursor was hidden at the press, the click only wakes it. No touch is injected.
                if (isIdle && !highlighted) {
                    lastActivityTime = System.currentTimeMillis()
                    postInvalidate()
                } else {
                    injectTouch(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_UP)
                    highlighted = false
                    postInvalidate()
                }
            }
        }
        // Always return true. We don't want keys to be sent to the system.
        return true
    }
    /**
     * Touches, including those from injectTouch, count as interactions; interception itself is
     * left to FrameLayout.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        callback?.onInteraction()
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Centers the cursor and updates the touch bounds when the size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)

        if (isInEditMode) {
            return
        }

        // Reset the cursor to center.
        cursorPosition.set(w / 2.0f, h / 2.0f)

        scrollBounds.set(0, 0, this.width, this.height)
        // For a 1920x1080 view this leaves (300,300)-(1620,780).
        scrollBounds.inset(300, 300)

        // Hide cursor if no movement happens
        postDelayed(invalidateRunnable, 5000L)
    }

    /**
     * Injects an UP at the cursor and leaves finger mode. dispatchKeyEvent calls it when a select
     * key is pressed in finger mode.
     */
    fun releaseCursor() {
        injectTouch(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_UP)
        highlighted = false
        fingerMode = false
        postInvalidate()
    }

    fun setWebView(webView: View) {
        // A view still attached elsewhere is removed from its parent first, and the cast assumes
        // that parent is a ViewGroup.
        if (webView.parent != null)
            (webView.parent as ViewGroup).removeView(webView)
        this.webView = webView
        // Index 0 places the web view below any other children.
        addView(webView, 0)
    }

    companion object {
        /**
         * Clamps the given `range` within [-`maxAbs`, `maxAbs`].
         */
        internal fun clampSymmetric(range: Float, maxAbs: Float): Float {
            // Example: clampSymmetric(7, 5) is 5 and clampSymmetric(-7, 5) is -5.
            if (range > maxAbs) return maxAbs
            if (range < -maxAbs) return -maxAbs
            return range
        }

        /**
         * Clamps the given `range` within [`low`, `high`];
         */
        private fun clampToRange(range: Float, low: Float, high: Float): Float {
            if (range > high) return high
            if (range < low) return low
            return range
        }
    }

    private fun initCursor() {
        if (isInEditMode) {
            return
        }

        strokePaint.isAntiAlias = true

        // The cursor is drawn in dispatchDraw, so drawing must stay enabled.
        setWillNotDraw(false)

        (this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.getSize(screenSize)

        // Sizes scale with display width and use integer division before conversion. For 1920
        // pixels, the stroke is 4, fastSpeed is 76 and scrollStep is 128.
        strokeWidth = (screenSize.x / 400).toFloat()

        touchRadius = (screenSize.x / 110.0f).toInt()

        fastSpeed = (screenSize.x / 25).toFloat()

        scrollStep = screenSize.x / 15

        cursorScale = this.resources.getDimension(DimenRes.cursorScale)
    }

    /**
     * Records activity. On a new press, it reposts cursorUpdater so only one copy is queued. On
     * release, it stops the velocity and cancels any fake drag.
     */
    private fun handleDirectionKey(event: KeyEvent, x: Int, y: Int, down: Boolean) {
        // Releases also refresh activity, so the cursor stays visible for five seconds after a key
        // is let go.
        lastActivityTime = System.currentTimeMillis()
        if (down) {
            // A repeat of a held key returns here and leaves cursorPoint unchanged.
            if (keyDispatcherState.isTracking(event)) {
                return
            }
            removeCallbacks(cursorUpdater)
            post(cursorUpdater)
            keyDispatcherState.startTracking(event, this)
        } else {
            keyDispatcherState.handleUpEvent(event)
            // Velocity is zeroed on any direction release, even if another direction key is still
            // held.
            velocity.set(0f, 0f)
            // A fake drag left open by moveCursorOrScroll is cancelled at its last point.
            if (touchDown) {
                injectTouch(pressPoint.x, pressPoint.y, MotionEvent.ACTION_CANCEL)
                touchDown = false
            }
        }

        // -100 keeps the current value of that axis
        cursorPoint.set(if (x == -100) cursorPoint.x else x,
            if (y == -100) cursorPoint.y else y)
    }
}
