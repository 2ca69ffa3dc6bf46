/*
 * Lists what the host supplies to AppBootstrap.init: context, preference file name, tracking
 * callback, navigation, layout flag and remote-config JSON.
 */
package app.bootstrap

import android.app.Activity
import android.content.Context
import android.os.Bundle
import shared.browser.web.view.api.navigation.BrowserNavigation
import core.base.di.BaseDependencies

interface AppDependencies : BaseDependencies {
    fun getUrlHandler(): (String) -> BrowserNavigation
    fun funGetBid(): () -> String
    fun openWebView(url: String, isSearch: Boolean, activity: Activity)
    fun getContext(): Context
    fun getActivityClass(): Class<*>
    fun funTrackingEvent(): (String, Bundle) -> Unit
    fun isTvLayout(): Boolean
    /**
     * An empty string from either JSON method means no update, so the stored value is kept.
     */
    fun getSuggestedSitesJson(): String
    fun getDefaultImagesJson(): String
    fun sharePrefName(): String
}
