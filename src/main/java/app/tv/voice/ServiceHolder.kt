package app.tv.voice

import android.app.Activity
import android.content.Context
import com.sytaza.feature.android_tv.presentation.ui.customview.AdBlockWebView

/**
 * Hands out the app's services. The factory is set up once at start with the application
 * context; the web view is built on the asking activity, so its dialogs and full-screen views
 * belong to that window.
 */
object ServiceHolder {
    val factory = ServiceFactory()

    fun getWebView(activity: Activity): ServiceRef<AdBlockWebView> = ServiceRef(AdBlockWebView(activity))

    class ServiceFactory {
        lateinit var context: Context
            private set

        fun init(context: Context) {
            this.context = context
        }
    }

    class ServiceRef<T>(private val service: T) {
        fun getService(): T = service
    }
}
