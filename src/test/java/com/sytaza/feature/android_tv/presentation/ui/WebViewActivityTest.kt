/*
 * Tests the browser screen under Robolectric as the home screen launches it: open() calls
 * openWebViewActivity and builds WebViewActivity from the intent that call started. The tests
 * invoke the web view's clients through its shadow to check the progress bar, the saved recent
 * link and full-screen video; send key events to check the navigation bar and the d-pad cursor;
 * and send a local broadcast for a pushed link. RxJava's io scheduler is replaced by a single
 * thread for each test and reset afterwards, which fixes the order of io work.
 */
package com.sytaza.feature.android_tv.presentation.ui

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.customview.AdBlockWebView
import com.sytaza.feature.android_tv.presentation.ui.customview.TvProgressBar
import com.sytaza.feature.android_tv.presentation.ui.customview.cursor_layout.WebViewCursorLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The browser as the home screen starts it: WebViewActivity on the URL given to openWebViewActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class WebViewActivityTest {
    /**
     * The URL every test opens; the first test also expects it back as the home screen's last
     * opened URL.
     */
    private val url = "https://news.example/page"
    private lateinit var home: HomeLauncherActivity

    @Before
    fun setUp() {
        // One io thread: work queued later runs after the browser's save.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.single() }
        home = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * openWebViewActivity only starts an intent; the browser is built from that intent so it gets
     * the same extras.
     */
    private fun open(): ActivityController<WebViewActivity> {
        AppBootstrap.getComponents().openWebViewActivity(url, home)
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    /**
     * The web view is reached as the cursor layout's first child.
     */
    private fun WebViewActivity.web() = findViewById<FrameLayout>(R.id.android_tv_cursor_layout).getChildAt(0) as AdBlockWebView

    /**
     * Sends a full press, down then up, so handlers acting on either phase see it.
     */
    private fun WebViewActivity.key(code: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun loadsPageShowsProgressSavesRecentLinkAndRemembersUrl() {
        val controller = open()
        val web = controller.get().web()
        // Opening loads the given URL at once.
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val bar = controller.get().findViewById<TvProgressBar>(R.id.android_tv_progress_bar)
        // Calls the client the activity set on the web view directly, because Robolectric's web
        // view never loads a page.
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, bar.visibility)
        // A started page shows the bar at 5.
        assertEquals(5, bar.getProgress())
        shadowOf(web).webChromeClient.onProgressChanged(web, 50)
        // The bar does not show the raw value: web progress 50 reads as 53, and a finished page as
        // 100.
        assertEquals(53, bar.getProgress())
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(100, bar.getProgress())
        // Subscribed on io, which is the single thread here, so this read queues behind the save
        // made when the page finished.
        val recent = AppBootstrap.getComponents().getCardDatabase().getRecentLinks().subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(url, recent.first().url)

        // After the browser is paused and stopped, the home screen's browser card must open this
        // URL.
        controller.pause().stop()
        home.findViewById<View>(R.id.tv_browser).performClick()
        assertEquals(url, shadowOf(home).nextStartedActivity.getStringExtra("open_url"))
    }

    @Test
    fun backKeyShowsBarWhoseButtonsAndUrlInputAct() {
        val activity = open().get()
        val web = activity.web()
        activity.key(KeyEvent.KEYCODE_BACK)
        // The bar is the title text's parent.
        val bar = activity.findViewById<View>(R.id.titleText).parent as View
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar's title is the page title the web view reports.
        assertEquals(web.getDisplayTitle(), bar.findViewById<TextView>(R.id.titleText).text.toString())
        val input = bar.findViewById<EditText>(R.id.edit_text)
        // The URL input starts with the current URL.
        assertEquals(url, input.text.toString())

        bar.findViewById<View>(R.id.btn_tv_navigation_reload).performClick()
        // Reload reaches the web view once and hides the bar.
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertEquals(View.INVISIBLE, bar.visibility)
        bar.findViewById<View>(R.id.btn_tv_navigation_home).performClick()
        // Home starts the home activity from the browser.
        assertEquals(HomeLauncherActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.key(KeyEvent.KEYCODE_BACK)
        // Drains posted work from showing the bar before the URL field takes focus.
        shadowOf(Looper.getMainLooper()).idle()
        bar.findViewById<View>(R.id.urlText).requestFocus()
        activity.key(KeyEvent.KEYCODE_ENTER) // starts editing
        input.setText("cat videos")
        activity.key(KeyEvent.KEYCODE_ENTER)
        // Enter on the edited text submits it, and a plain phrase becomes a search URL.
        assertEquals("https://search.example/search?q=cat+videos", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun dpadRightThenSelectTapsTheWebViewAtTheNewCursorPlace() {
        // Robolectric's web view neither takes focus nor sizes itself, so the keys go to the layout
        // that a focused web view passes them through, and the web view gets the layout's size.
        val activity = open().get()
        // Key events are sent to this layout.
        val layout = activity.findViewById<WebViewCursorLayout>(R.id.android_tv_cursor_layout)
        val touches = mutableListOf<Pair<Int, Float>>()
        // Records the action and x of each touch the layout passes to the web view; returning true
        // consumes it.
        activity.web().setOnTouchListener { _, e -> touches += e.actionMasked to e.x; true }
        val start = layout.cursorPosition.x
        // The cursor starts away from the left edge, so movement to the right is measurable.
        assertTrue(start > 0)

        layout.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        // The cursor loop posts itself at once, so it is run step by step while time passes.
        repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).runOneTask() }
        layout.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        // After the key-up idle returns, so the loop has stopped re-posting.
        shadowOf(Looper.getMainLooper()).idle()
        val x = layout.cursorPosition.x
        assertTrue(x > start)

        activity.web().apply { right = layout.width; bottom = layout.height }
        layout.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        layout.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        // Select sends a down and then an up, both at the cursor's new x.
        assertEquals(listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_UP to x), touches)

        // A press held past the cursor's five idle seconds is still released.
        layout.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // Moves the last activity time six seconds back, past the five-second idle limit, without
        // waiting.
        layout.lastActivityTime -= 6000
        layout.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        // The up still arrives at the same x, and the cursor is no longer highlighted.
        assertEquals(MotionEvent.ACTION_UP to x, touches.last())
        assertFalse(layout.highlighted)
    }

    @Test
    fun customViewShownAndHiddenSwapsTheContainers() {
        val activity = open().get()
        val page = activity.findViewById<View>(R.id.android_tv_cursor_layout)
        val full = activity.findViewById<FrameLayout>(R.id.flFullscreenContainer)
        val video = View(activity)
        var hidden = false
        val chrome = shadowOf(activity.web()).webChromeClient
        // The callback records whether the activity called it when the custom view was hidden.
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(View.GONE, page.visibility)
        assertEquals(View.VISIBLE, full.visibility)
        // The video view is added to the full-screen container.
        assertEquals(full, video.parent)

        chrome.onHideCustomView()
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(View.GONE, full.visibility)
        // Hiding removes the video view from its parent and calls the callback.
        assertEquals(null, video.parent)
        assertTrue(hidden)
    }

    @Test
    fun pushedLinkShowsDialogAndOpenLoadsIt() {
        val activity = open().get()
        val link = "https://video.example/watch"
        // Sent through the local broadcast manager with the action and extras the activity listens
        // for; the idle below delivers it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent("RECEIVE_PUSHED_LINK").putExtra("LINK_SENDER", "Phone").putExtra("LINK_URL", link))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.findViewById<View>(R.id.dialog_push_link)
        assertEquals(View.VISIBLE, dialog.visibility)

        dialog.findViewById<View>(R.id.btn_open_link).performClick()
        // Open loads the pushed URL in the current web view.
        assertEquals(link, shadowOf(activity.web()).lastLoadedUrl)
    }
}
