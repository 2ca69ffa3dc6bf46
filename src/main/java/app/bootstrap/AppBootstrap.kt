/*
 * Builds and holds the app's single set of shared components from host-supplied dependencies. It
 * also stores remote config and the last opened URL in preferences. init must run before
 * getComponents: it wires tracking, queues the remote-config save on DeferredRunner and starts
 * Firebase. It then creates the preference store, which the card database and image provider
 * share, and the repository built on both. ComponentsImpl mostly forwards to the dependencies,
 * adding a persisted token and a layout choice, and saving new default-image JSON makes the image
 * provider reload its map.
 */
package app.bootstrap

import android.app.Activity
import android.text.TextUtils
import com.sytaza.feature.android_tv.datasource.database.LinkRepository as CardDatabase
import com.sytaza.feature.android_tv.datasource.database.LinkRepositoryImpl as CardDatabaseImpl
import com.sytaza.platform.common.AppPreference
import com.sytaza.platform.tracking.AppTracker
import com.google.firebase.FirebaseApp
import core.base.common.config.DeferredRunner
import shared.browser.web.view.api.navigation.BrowserNavigation
import app.ui.res.LayoutRes
import app.tv.repository.LinkRepository
import app.tv.repository.LinkRepositoryImpl
import app.tv.voice.BrowserUtils
import app.tv.voice.ServiceHolder
import image.defaults.CardImageProvider
import image.defaults.DefaultCardImageProvider

object AppBootstrap {
    /**
     * Assigned only in init; reading it earlier throws, as for any unset lateinit property.
     */
    private lateinit var components: AppComponents

    private class ComponentsImpl(
        private val preference: AppPreference,
        private val dependencies: AppDependencies,
        private val cardDatabase: CardDatabase,
        private val imageProvider: CardImageProvider,
        private val cardRepository: LinkRepository,
    ) : AppComponents {
        override fun getPreference(): AppPreference = preference
        fun saveFirebaseToken(tokenId: String) {
            preference.writeString("pref_firebase_token_id", tokenId)
        }

        /**
         * Seeds the token with the device id on first use: an empty stored value causes the device
         * id to be written and then read back, so later calls return that same value until another
         * write. For example, with an empty preference and device id "abc", "abc" is stored and
         * returned.
         */
        override fun getFirebaseToken(): String {
            if (TextUtils.isEmpty(preference.readString("pref_firebase_token_id",""))) {
                this.saveFirebaseToken(BrowserUtils.getDeviceId(dependencies.getContext()))
            }
            return preference.readString("pref_firebase_token_id","")
        }

        override fun getUrlHandler(): (String) -> BrowserNavigation {
            return dependencies.getUrlHandler()
        }

        override fun funGetBid(): () -> String {
            return dependencies.funGetBid()
        }

        override fun getActivityClass(): Class<*> {
            return dependencies.getActivityClass()
        }

        /**
         * Searching and plain opening differ only in the isSearch flag passed on: true here, false
         * in openWebViewActivity.
         */
        override fun searchWebViewActivity(url: String, activity: Activity) {
            dependencies.openWebView(url, true,activity)
        }

        override fun getImageProvider(): CardImageProvider  = imageProvider

        override fun openWebViewActivity(url: String, activity: Activity) {
            dependencies.openWebView(url,false, activity)
        }

        override fun initServices() {
            ServiceHolder.factory.init(dependencies.getContext())
        }

        override fun getLayoutType(): Int {
            // Picks one of the two layout resources from the host's flag; there is no third
            // layout.
            return if(dependencies.isTvLayout())LayoutRes.tv else LayoutRes.mobile
        }
        override fun getCardDatabase(): CardDatabase {
            return cardDatabase
        }


        override fun getHomeRepository(): LinkRepository = cardRepository
    }
    /**
     * Runs as a DeferredRunner task, and through saveRemoteConfig it reads components, which init
     * assigns only after queuing and starting this task.
     */
    private fun runDeferredInit(dependencies: AppDependencies) {
        saveRemoteConfig(dependencies.getDefaultImagesJson(),dependencies.getSuggestedSitesJson())
    }
    fun getComponents(): AppComponents {
        return components;
    }

    fun init(dependencies: AppDependencies) {
        AppTracker.funTrackingEvent = dependencies.funTrackingEvent()
        DeferredRunner.getInstance().addTask {
            runDeferredInit(dependencies)
        }
        DeferredRunner.getInstance().start()
        FirebaseApp.initializeApp(dependencies.getContext().applicationContext)
        FirebaseApp.getInstance()
        // Created first because the database and the image provider both take it; the image
        // provider reads default-image JSON from it while it is being constructed.
        val preference = AppPreference(dependencies.sharePrefName(),dependencies.getContext())
        val database = CardDatabaseImpl(dependencies.getContext(),preference)
        val imageProvider = DefaultCardImageProvider(dependencies.getContext(),preference)
        val cardRepository = LinkRepositoryImpl(dependencies.getContext(), database, imageProvider)
        components =  ComponentsImpl(preference,dependencies,database, imageProvider = imageProvider, cardRepository)

    }

    private fun saveRemoteConfig(defaultImagesJson: String, suggestedSitesJson: String) {
        // An empty string skips the write and keeps any value stored earlier. Calling refresh
        // after the write makes the image provider rebuild its in-memory map from the new JSON,
        // since otherwise it loads only at construction.
        if (!defaultImagesJson.isNullOrEmpty()) {
            getComponents().getPreference().writeString("pref_remote_config_default_images", defaultImagesJson)
            components.getImageProvider().refresh()
        }
        if (!suggestedSitesJson.isNullOrEmpty()) {
            getComponents().getPreference().writeString("pref_remote_config_suggested_sites", suggestedSitesJson)
        }
    }

    /**
     * Stores the URL that the open and search methods of AppComponents use as their default
     * argument.
     */
    fun saveLastOpenedUrl(url:String){
        getComponents().getPreference().writeString("last_opened_website",url)
    }
}
