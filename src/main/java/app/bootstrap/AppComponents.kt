/*
 * Declares what the rest of the app obtains from AppBootstrap: preferences, a token, navigation
 * callbacks, data sources and the layout choice.
 */
package app.bootstrap

import android.app.Activity
import com.sytaza.feature.android_tv.datasource.database.LinkRepository as CardDatabase
import com.sytaza.platform.common.AppPreference
import core.base.di.BaseComponents
import shared.browser.web.view.api.navigation.BrowserNavigation
import app.tv.repository.LinkRepository
import image.defaults.CardImageProvider

interface AppComponents : BaseComponents {
    fun getPreference(): AppPreference
    fun getFirebaseToken(): String
    fun funGetBid(): () -> String
    fun getUrlHandler(): (String) -> BrowserNavigation
    /**
     * When no URL is given, both methods open the last URL saved by
     * AppBootstrap.saveLastOpenedUrl, or a fixed search page if none was saved; the default is
     * read at each call.
     */
    fun searchWebViewActivity(url: String = getPreference().readString("last_opened_website","https://browser.example/search"), activity: Activity)
    fun openWebViewActivity(url: String = getPreference().readString("last_opened_website","https://browser.example/search"), activity: Activity)
    fun initServices()
    fun getActivityClass(): Class<*>
    fun getCardDatabase(): CardDatabase
    fun getImageProvider(): CardImageProvider
    fun getHomeRepository(): LinkRepository

    fun getLayoutType(): Int


    companion object
}
