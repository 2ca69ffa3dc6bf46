/*
 * Runs the platform module's usage example as written, then checks what it produced.
 * PlatformComponentHolder.init runs before the calls that the checks below tie to its
 * dependencies. Those dependencies are the fixed ids bid-1 and vid-1, a native state of true, and
 * a tracking function that feeds FirebaseAnalytics.
 */
package com.sytaza.platform

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.sytaza.platform.common.CoreUtils
import com.sytaza.platform.di.PlatformComponentHolder
import com.sytaza.platform.di.PlatformDependencies
import com.sytaza.platform.log.AppLog
import com.sytaza.platform.tracking.EventDispatcher
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PlatformExampleTest {
    @Test
    fun readmePlatformExampleRunsAsWritten() {
        val context: Context = RuntimeEnvironment.getApplication()

        // --- README example ---
        PlatformComponentHolder.init(object : PlatformDependencies {
            override fun appContext(): Context = context
            override fun sharePrefName() = "platform_prefs"
            override fun appLocale(): Locale = Locale.US
            // isEnableSecLog is false, yet the checks below still expect secLog's message at DEBUG
            // under the Platform tag.
            override fun isEnableSecLog() = false
            override fun funIsNativeInitialized(): () -> Single<Boolean> = { Single.just(true) }
            override fun funGetBid(): () -> String = { "bid-1" }
            override fun funGetVid(): () -> String = { "vid-1" }
            // Only this tracking hook records anything; the other two discard their events, so
            // loggedEvents holds what EventDispatcher sent.
            override fun funTrackingEvent(): (String, Bundle) -> Unit =
                { event, data -> FirebaseAnalytics.getInstance(context).logEvent(event, data) }
            override fun funTrackingEventAdjust(): (String, Bundle) -> Unit = { _, _ -> }
            override fun funTrackingEventClickHouse(): (String, Bundle) -> Unit = { _, _ -> }
            override fun okHttpClient() = OkHttpClient()
            override fun okHttpClientWithoutVid() = OkHttpClient()
        })
        val bid = CoreUtils.getBid()
        val vid = CoreUtils.getVid()
        AppLog.secLog("Platform", "bid=$bid vid=$vid")
        EventDispatcher("platform_ready").send(mapOf("bid" to bid, "vid" to vid))
        // --- end of example ---

        assertTrue(CoreUtils.isNativeInitialized().blockingGet())
        // last() takes the newest entry under the Platform tag, which should be the secLog call
        // above.
        val log = ShadowLog.getLogsForTag("Platform").last()
        assertEquals(Log.DEBUG, log.type)
        // endsWith allows for any prefix secLog adds before the message.
        assertTrue(log.msg.endsWith("bid=bid-1 vid=vid-1"))
        val event = FirebaseAnalytics.getInstance(context).loggedEvents.last()
        assertEquals("platform_ready", event.name)
        // The map passed to send is expected to arrive as string parameters in the event's Bundle.
        assertEquals("vid-1", event.params!!.getString("vid"))
        val components = PlatformComponentHolder.get()
        // A write followed by a read checks that appPref keeps values within the process.
        components.appPref().writeString("k", "v")
        assertEquals("v", components.appPref().readString("k", ""))
        assertEquals(Locale.US, components.appLocale())
    }
}
