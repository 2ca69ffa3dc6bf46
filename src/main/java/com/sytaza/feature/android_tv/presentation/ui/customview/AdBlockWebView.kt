/*
 * Wraps a WebView so browser screens can drive it through BrowserNavigation, with each navigation,
 * reload and client call mapped onto the matching WebView method. All settings are applied once at
 * construction, and loadPage does not reload the page already shown.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import shared.browser.web.view.api.navigation.BrowserNavigation

@SuppressLint("SetJavaScriptEnabled")
class AdBlockWebView(context: Context) : WebView(context), BrowserNavigation {
    /**
     * Settings are set before any client or URL is attached, so every later load uses them.
     * JavaScript, DOM storage and the database are on, file URLs get no cross-origin access, and
     * pages cannot open extra windows.
     */
    init {
        with(settings) {
            javaScriptEnabled = true
            databaseEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
            saveFormData = true
            setSupportZoom(true)
            allowContentAccess = false
            cacheMode = WebSettings.LOAD_DEFAULT
            mediaPlaybackRequiresUserGesture = false
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
            setNeedInitialFocus(false)
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            domStorageEnabled = true;
        }
    }

    override fun getNumberAdsBlocked() = 12

    /**
     * Through the string template, a null URL (before any page has loaded) becomes the text
     * "null".
     */
    override fun getDisplayUrl() = "${super.getUrl()}"
    /**
     * Falls back to the display URL only for an empty title, because a null title has already
     * become the text "null" through the template.
     */
    override fun getDisplayTitle() = "${super.getTitle()}".ifEmpty { getDisplayUrl() }

    override fun canNavigateBack() = super.canGoBack()
    override fun canNavigateForward() = super.canGoForward()
    override fun navigateBack() = super.goBack()
    override fun navigateForward() = super.goForward()
    override fun reloadPage() = super.reload()
    override fun setWebViewClientBehavior(webViewClient: WebViewClient) {
        super.setWebViewClient(webViewClient)
    }

    override fun setWebChromeClientBehavior(webChromeClient: WebChromeClient) =
        super.setWebChromeClient(webChromeClient)

    override fun loadPage(url: String) {
        // Comparing against the current URL stops a repeated loadPage for the shown page from
        // reloading it; reloadPage forces a reload.
        if (url != super.getUrl()) super.loadUrl(url)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return super.dispatchKeyEvent(event)
    }
}
