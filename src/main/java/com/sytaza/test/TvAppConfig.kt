/*
 * Supplies the TV build's host dependencies to AppBootstrap. It provides the context, a factory
 * for ad-blocking web views and the launch of WebViewActivity. JSON settings are read by key from
 * DeferredRunner. It also gives the preference file name, the launcher activity class and a
 * TV-layout flag. Tracking events go to Firebase Analytics and are echoed to the debug log.
 */
package com.sytaza.test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import com.sytaza.feature.android_tv.presentation.ui.WebViewActivity
import com.sytaza.feature.android_tv.presentation.ui.customview.AdBlockWebView
import com.sytaza.platform.log.AppLog
import com.google.firebase.analytics.FirebaseAnalytics
import core.base.common.config.DeferredRunner
import shared.browser.web.view.api.navigation.BrowserNavigation
import app.bootstrap.AppDependencies

class TvAppConfig(private val context: Context) : AppDependencies {

    override fun getContext(): Context {
        return context
    }

    override fun getUrlHandler(): (url: String) -> BrowserNavigation {
        // The url is ignored. Each call builds a new AdBlockWebView on the stored context.
        return { AdBlockWebView(context) }
    }

    override fun openWebView(url: String, isSearch: Boolean, activity: Activity) {
        // The intent uses the application context but is started from the given activity.
        // REORDER_TO_FRONT brings an existing WebViewActivity forward instead of stacking another
        // one.
        Intent(context.applicationContext, WebViewActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            putExtra("open_url", url)
            putExtra("is_search", isSearch)
            activity.startActivity(this)
        }
    }

    override fun getDefaultImagesJson(): String {
        return DeferredRunner.getInstance().getString("cctv_default_images")
    }

    override fun getSuggestedSitesJson(): String {
        return DeferredRunner.getInstance().getString("cctv_suggested_sites")
    }

    override fun funGetBid(): () -> String {
        // Every invocation returns the constant "Bid".
        return { "Bid" }
    }


    override fun sharePrefName(): String {
        // For package com.sytaza.test this gives "com.sytaza.test_preferences", the same name
        // Android uses for default shared preferences.
        return context.packageName + "_preferences"
    }

    override fun getActivityClass(): Class<HomeLauncherActivity> {
        return HomeLauncherActivity::class.java
    }

    override fun isTvLayout(): Boolean {
        return true
    }

    override fun funTrackingEvent(): (String, Bundle) -> Unit {
        return { event, data: Bundle? ->
            FirebaseAnalytics.getInstance(context).logEvent(event, data)

            AppLog.d("Log event: $event")
            data?.keySet()?.forEach {
                AppLog.d("Log param: $it - value: ${data.getString(it)}")
            }
        }
    }
}
