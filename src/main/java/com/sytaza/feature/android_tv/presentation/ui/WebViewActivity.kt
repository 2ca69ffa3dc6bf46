/*
 * Runs a TV browser screen around an ad-blocking web view. Page events from the web view drive a
 * progress bar and a navigation bar that is inflated only when first needed. Custom views such as
 * full-screen video move between two cursor containers. Navigation bar actions reach the web view
 * through navigationCallback. Links pushed over a local broadcast appear in a dialog, and the link
 * chosen there loads through pushLinkCallback. Views are looked up in onCreate before
 * setupWebView, and the broadcast receiver is registered only between onStart and onStop.
 */
package com.sytaza.feature.android_tv.presentation.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.callback.CardActionListener
import com.sytaza.feature.android_tv.presentation.ui.customview.DialogPushLinkView
import com.sytaza.feature.android_tv.presentation.ui.customview.NavigationLayout
import com.sytaza.feature.android_tv.presentation.ui.customview.TvProgressBar
import com.sytaza.feature.android_tv.presentation.ui.customview.cursor_layout.WebViewCursorLayout
import com.sytaza.feature.android_tv.presentation.ui.customview.AdBlockWebView
import browser.resources.tv.R
import app.bootstrap.AppBootstrap
import app.tv.voice.BrowserUtils
import app.tv.voice.ServiceHolder
import app.tv.voice.VoiceSearch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

open class WebViewActivity : AppCompatActivity() {
    /**
     * Assigned in setupWebView; reading it earlier throws, which is why handleIntentExtras checks
     * isInitialized.
     */
    private lateinit var webView: AdBlockWebView
    private lateinit var webViewContainerLayout: WebViewCursorLayout
    private lateinit var fullScreenContainerLayout: WebViewCursorLayout
    private lateinit var progressBar: TvProgressBar
    private lateinit var dialogPushLinkView: DialogPushLinkView
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Stays null until ensureNavigationLayout inflates it from its stub, so most callers use safe
     * calls.
     */
    private var navigationLayout: NavigationLayout? = null
    /**
     * Non-null only while a web page's custom view is shown in fullScreenContainerLayout.
     */
    private var fullScreenView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Created on first use, so the voice helper exists only once voice search or a result callback
     * needs it.
     */
    private val helper: VoiceSearch by lazy { VoiceSearch(this) }

    /**
     * Forwards navigation bar actions and queries to the web view; forward and back check first
     * that the history allows the move.
     */
    private val navigationCallback = object : NavigationLayout.NavigationCallback {
        override val adblockCount: Int get() = webView.getNumberAdsBlocked()

        override fun onHome() {
            BrowserUtils.instance.openActivity(this@WebViewActivity, AppBootstrap.getComponents().getActivityClass(), null)
        }

        override fun onMicStarted() {
            openVoiceSearch()
        }

        override fun onMicStopped() {
            helper.cancel()
        }

        override fun onReload() {
            webView.reloadPage()
        }

        override fun onSearch(url: String) {
            webView.loadPage(url)
        }

        override fun onForward() {
            if (webView.canNavigateForward()) webView.navigateForward()
        }

        override fun canGoForward(): Boolean = webView.canNavigateForward()

        override fun onBack() {
            if (webView.canNavigateBack()) webView.navigateBack()
        }

        override fun canGoBack(): Boolean = webView.canNavigateBack()

        override val displayTitle: String get() = webView.getDisplayTitle()

        override val displayUrl: String get() = webView.getDisplayUrl()
    }

    private val pushLinkCallback = object : CardActionListener {
        override fun refresh() {
        }

        override fun onDeleteCard(rowIndex: Int, cardModel: CardModel) {
        }

        override fun onOpenUrl(url: String) {
            webView.loadPage(url)
        }
    }

    /**
     * Handles only the pushed-link action and ignores intents without a URL; a missing sender name
     * falls back to a fixed label.
     */
    private val pushLinkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "RECEIVE_PUSHED_LINK" -> {
                    val senderName = intent.getStringExtra("LINK_SENDER")
                    val url = intent.getStringExtra("LINK_URL")
                    if (url != null) {
                        showPushedLink(senderName ?: "Ai đó", url)
                    }
                }
            }
        }
    }

    /**
     * A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the early
     * return keeps a second call from looking it up again.
     */
    private fun ensureNavigationLayout() {
        if (navigationLayout != null) return
        val navigationLayoutStub = findViewById<ViewStub>(R.id.navigation_layout_stub)
        navigationLayout = navigationLayoutStub.inflate() as NavigationLayout
        navigationLayout?.setCallback(navigationCallback)
    }

    /**
     * Installs both clients before handleIntentExtras loads the first page, so progress, title and
     * icon events from that load are not missed.
     */
    private fun setupWebView() {
        webView = ServiceHolder.getWebView(this).getService()
        webView.setWebViewClientBehavior(object : WebViewClient() {
            // Both this and onProgressChanged call finishProgress; an empty or null URL is not
            // saved as a recent link.
            override fun onPageFinished(view: WebView, url: String?) {
                finishProgress()
                if (!TextUtils.isEmpty(url)) {
                    recordRecentLink(webView.getDisplayTitle(), url!!)
                }
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Starting at 5 shows the bar right away, before the first progress report
                // arrives.
                progressBar.visibility = View.VISIBLE
                progressBar.setProgressAnimated(5)
                // The navigation bar shows a refresh icon and the progress bar a default favicon
                // until onReceivedIcon supplies the page icon.
                navigationLayout?.setFavicon(ResourcesCompat.getDrawable(resources, R.drawable.ic_refresh, null))
                progressBar.setFavicon(ResourcesCompat.getDrawable(resources, R.drawable.default_favicon, null))
            }

            // Every request is loaded into the same view, and returning true stops the WebView
            // from handling the URL again.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null && view != null) {
                    view.loadUrl(request.url.toString())
                }
                return true
            }
        })
        webView.setWebChromeClientBehavior(object : WebChromeClient() {
            override fun onHideCustomView() {
                fullScreenView?.let {
                    fullScreenContainerLayout.removeView(it)
                    fullScreenView = null
                }
                // Copies the full-screen cursor position back, so the cursor stays where it was
                // when the normal container returns.
                val targetPosition = webViewContainerLayout.cursorPosition
                targetPosition.set(fullScreenContainerLayout.cursorPosition)
                fullScreenContainerLayout.visibility = View.GONE
                webViewContainerLayout.visibility = View.VISIBLE
                customViewCallback?.onCustomViewHidden()
            }

            // Maps page progress 0–99 onto 5–99 so the bar never drops below its start value; for
            // example 50 gives 5 + 47.5 = 52.5, which rounds to 53, and 100 goes to
            // finishProgress.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    finishProgress()
                } else {
                    progressBar.setProgressAnimated((5 + newProgress * 0.95).roundToInt(), true)
                }
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                if (icon != null) {
                    navigationLayout?.setFavicon(icon)
                    progressBar.setFavicon(icon)
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (title != null) {
                    navigationLayout?.setTitle(title)
                    progressBar.setTitle(title)
                }
            }

            // A second show request while a custom view is up hides the current one instead of
            // stacking views.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                if (fullScreenView != null) {
                    onHideCustomView()
                    return
                }
                super.onShowCustomView(view, callback)
                customViewCallback = callback
                fullScreenView = view
                webViewContainerLayout.visibility = View.GONE
                fullScreenContainerLayout.visibility = View.VISIBLE
                fullScreenContainerLayout.addView(view)
                val targetPosition = fullScreenContainerLayout.cursorPosition
                // Carries the cursor position into the full-screen container so the pointer does
                // not jump.
                targetPosition.set(webViewContainerLayout.cursorPosition)
            }
        })
        webViewContainerLayout.setWebView(webView as View)
        // Hides the loading spinner now that the web view is attached.
        findViewById<ProgressBar>(R.id.progress_loading_browser).visibility = View.GONE
        intent.extras?.let { handleIntentExtras(it) }
    }

    /**
     * Saves the link on the IO scheduler without blocking the UI; the result is not observed.
     */
    private fun recordRecentLink(title: String, url: String) {
        AppBootstrap.getComponents().getCardDatabase()
            .saveRecentLink(RecentLinkEntity(url = url, title = title, timestamp = System.currentTimeMillis()))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Without an "open_url" extra a default search page is loaded; a missing "is_search" reads as
     * false, which hides the navigation bar if it exists.
     */
    private fun handleIntentExtras(bundle: Bundle) {
        if (::webView.isInitialized) {
            webView.loadPage(bundle.getString("open_url") ?: "https://search.example/search")
        }
        val shouldOpenSearch = bundle.getBoolean("is_search")
        if (shouldOpenSearch) {
            ensureNavigationLayout()
            navigationLayout?.showUrlInput()
        } else {
            navigationLayout?.hide()
        }
    }

    /**
     * Requires the navigation layout to exist; it is reached from the navigation bar's mic action,
     * so the layout is already inflated.
     */
    fun openVoiceSearch() {
        helper.startListening(navigationLayout!!.getVoiceSearchCallback())
    }

    /**
     * Hides the navigation bar first so the dialog is the only overlay and receives the keys.
     */
    fun showPushedLink(sender: String, url: String) {
        navigationLayout?.hide()
        dialogPushLinkView.show(sender, url)
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // While the dialog is open, keys go through normal dispatch so the dialog can handle them.
        if (dialogPushLinkView.isShowing()) return super.dispatchKeyEvent(keyEvent)
        // Falls back to the scan code when the key code is unknown, so remotes with unmapped keys
        // can still be recognised.
        val code = if (keyEvent.keyCode != KeyEvent.KEYCODE_UNKNOWN) keyEvent.keyCode else keyEvent.scanCode
        return if (BrowserUtils.instance.isDismissKey(code)) {
            // The dismiss key is consumed on both down and up but acts only on up, so one press
            // triggers handleBack once.
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                ensureNavigationLayout()
                navigationLayout?.handleBack()
            }
            true
        } else {
            super.dispatchKeyEvent(keyEvent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The voice helper handles the result first; only results it rejects reach the default
        // handling.
        if (!helper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // Inflate the layout supplied by the app components into its container
        layoutInflater.inflate(AppBootstrap.getComponents().getLayoutType(),
            findViewById<ViewGroup>(R.id.ads_block_stub))

        // These lookups must come before setupWebView, whose callbacks use the containers and the
        // progress bar.
        webViewContainerLayout = findViewById(R.id.android_tv_cursor_layout)
        fullScreenContainerLayout = findViewById(R.id.flFullscreenContainer)
        progressBar = findViewById(R.id.android_tv_progress_bar)
        dialogPushLinkView = findViewById(R.id.dialog_push_link)
        dialogPushLinkView.setCallback(pushLinkCallback)
        setupWebView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles a new intent delivered to this existing instance the same way as launch extras.
        intent?.extras?.let(::handleIntentExtras)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // As with onActivityResult, the voice helper gets the permission result first.
        if (!helper.onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStart() {
        super.onStart()
        // The manager is first assigned here, and onStop relies on that.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(pushLinkReceiver, IntentFilter("RECEIVE_PUSHED_LINK"))
    }

    override fun onStop() {
        super.onStop()
        localBroadcastManager.unregisterReceiver(pushLinkReceiver)
        // Stores the current address when the screen stops, for later use by the bootstrap.
        AppBootstrap.saveLastOpenedUrl(webView.getDisplayUrl())
    }

    open fun finishProgress() {
        // Skips the work once the bar already reports 100, because both onProgressChanged and
        // onPageFinished call this for one load; otherwise it fades the bar out over 500 ms and
        // HideProgressListener hides it.
        if (progressBar.getProgress() != 100) {
            progressBar.setProgressAnimated(100)
            progressBar.animate().alpha(0f).setDuration(500).setListener(HideProgressListener(progressBar))
        }
    }
}
