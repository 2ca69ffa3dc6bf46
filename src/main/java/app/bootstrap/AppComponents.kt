package app.bootstrap

import android.app.Activity
import com.sytaza.feature.android_tv.datasource.database.CardDatabase
import com.sytaza.platform.common.AppPreference
import app.tv.base.BaseComponents
import app.tv.common.web.handler.model.UrlAction
import app.tv.feature.home.data.repository.LinkRepository
import image.defaults.CardImageProvider

/**
 * Available only through AppBootstrap after init has run.
 */
interface AppComponents : BaseComponents {
    fun getPreference(): AppPreference
    fun getFirebaseToken(): String
    fun funGetBid(): () -> String
    fun getUrlHandler(): (String) -> UrlAction
    /**
     * The default is evaluated on each call: the last opened site stored by
     * AppBootstrap.saveLastOpenedUrl, otherwise a fixed search page.
     */
    fun searchWebViewActivity(url: String = getPreference().readString("last_opened_website","https://browser.example/search"), activity: Activity)
    fun openWebViewActivity(url: String = getPreference().readString("last_opened_website","https://browser.example/search"), activity: Activity)
    fun initServices()
    fun getActivityClass(): Class<*>
    fun getCardDatabase(): CardDatabase
    fun getImageProvider(): CardImageProvider
    fun getCardRepository(): LinkRepository

    fun getLayoutType(): Int


    companion object
}
