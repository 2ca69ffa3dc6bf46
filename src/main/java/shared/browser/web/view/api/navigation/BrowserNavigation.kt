package shared.browser.web.view.api.navigation

import android.webkit.WebChromeClient
import android.webkit.WebViewClient

/**
 * The browser page the URL handler makes: what the browser screen shows and navigates.
 */
interface BrowserNavigation {
    fun getNumberAdsBlocked(): Int
    fun getDisplayUrl(): String
    fun getDisplayTitle(): String
    fun canNavigateBack(): Boolean
    fun canNavigateForward(): Boolean
    fun navigateBack()
    fun navigateForward()
    fun reloadPage()
    fun setWebViewClientBehavior(webViewClient: WebViewClient)
    fun setWebChromeClientBehavior(webChromeClient: WebChromeClient)
    fun loadPage(url: String)
}
