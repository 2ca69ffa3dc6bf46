package com.sytaza.feature.android_tv.presentation.ui

import android.view.KeyEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.view.View
import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.customview.cursor_layout.WebViewCursorLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class DebugTmpTest {
    @Test
    fun dbg() {
        val home = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        AppBootstrap.getComponents().openWebViewActivity("https://a.example/", home)
        val a = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val layout = a.findViewById<WebViewCursorLayout>(R.id.android_tv_cursor_layout)
        println("DBG focus=${a.currentFocus} size=${layout.width}x${layout.height} web=${layout.getChildAt(0).width} focusable=${layout.getChildAt(0).isFocusable} hasWF=${a.window.decorView.hasWindowFocus()}")
        println("DBG right handled=" + a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)))
        println("DBG focus after=${a.currentFocus}")
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        println("DBG focus after back=${a.currentFocus} ${a.window.decorView.findFocus()} touch=${a.window.decorView.isInTouchMode}")
        val bar = a.findViewById<View>(R.id.titleText).parent as View
        println("DBG bar vis=${bar.visibility} shown=${bar.isShown} w=${bar.width} home=${a.findViewById<View>(R.id.btn_tv_navigation_home).let { "" + it.isFocusable + it.isFocusableInTouchMode + it.isEnabled + it.requestFocus() + it.isFocused }} cf=${a.currentFocus}")
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        println("DBG after idle cf=${a.currentFocus} w=${bar.width}")
        val input = a.findViewById<EditText>(R.id.edit_text)
        println("DBG req=" + input.requestFocus() + " focus=${a.currentFocus} title=" + a.findViewById<android.widget.TextView>(R.id.titleText).text)
        input.setText("cat")
        println("DBG enter=" + a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) + a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)) + " focus=${a.currentFocus}")
    }
}
