/*
 * Runs Robolectric checks on the application's bootstrap: the components object AppBootstrap hands
 * out, analytics logging from a home-screen click, and remote-config values copied into
 * preferences. The tests share one Firebase remote-config instance and set its defaults to choose
 * what start-up code reads, since getString returns a default when nothing has been fetched. Work
 * posted to the main looper runs only when idle() drains it, so tests that read start-up output
 * idle before asserting. The After hook empties both remote keys so a test's values do not carry
 * over.
 */
package app.bootstrap

import android.os.Looper
import android.provider.Settings
import android.view.View
import app.tv.data.cache.ImageProviderHolder
import app.tv.voice.ServiceHolder
import app.ui.res.LayoutRes
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import com.sytaza.feature.android_tv.presentation.ui.WebViewActivity
import com.sytaza.feature.android_tv.presentation.ui.customview.AdBlockWebView
import com.sytaza.test.EntertainmentApp
import com.sytaza.test.EntertainmentInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppBootstrapTest {
    /**
     * The application Robolectric built for this test; the first test checks it is the app's own
     * Application subclass.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Empties both keys the bootstrap reads; the third test shows an empty value leaves the stored
     * preference untouched, so the next test starts from no remote values.
     */
    @After
    fun clearRemoteConfig() = remoteConfig.setDefaults(mapOf("cctv_default_images" to "", "cctv_suggested_sites" to ""))

    /**
     * Runs the tasks queued on the main looper, including ones they post, so deferred work has
     * finished before the asserts that follow.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Calls each component getter that callers use, so a missing or throwing member fails here;
     * the two database getters at the end are only called, not checked.
     */
    @Test
    fun startServesEveryMemberItsCallersUse() {
        assertTrue(app is EntertainmentApp)
        val components = AppBootstrap.getComponents()
        // assertSame compares identity, so the factory must hold the application instance itself,
        // not an activity or another context.
        assertSame(app, ServiceHolder.factory.context)
        assertEquals("Bid", components.funGetBid()())
        assertEquals(HomeLauncherActivity::class.java, components.getActivityClass())
        assertEquals(LayoutRes.tv, components.getLayoutType())
        // The URL handler is a function from URL to page, and the page it builds here must be the
        // ad-blocking web view.
        assertTrue(components.getUrlHandler()("https://a.example") is AdBlockWebView)
        // Both ways of reaching the image provider must give one shared instance.
        assertSame(components.getImageProvider(), ImageProviderHolder.resolveImageProvider())
        components.getCardDatabase(); components.getHomeRepository()

        // The token is the device id, stored on first use and kept after.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "tv-1")
        // The device id is written before the first token read, because the first read is the one
        // whose value is kept.
        assertEquals("tv-1", components.getFirebaseToken())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "tv-2")
        assertEquals("tv-1", components.getFirebaseToken())

        // Web-view openers: a given URL, or by default the last opened one (search flag set).
        val activity = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        components.openWebViewActivity("https://a.example/page", activity)
        // Set explicitly so the search opener's default URL is known and differs from the page
        // opened just above.
        AppBootstrap.saveLastOpenedUrl("https://b.example/last")
        // No URL is passed, so the default applies; the loop expects that default to be the saved
        // URL with is_search true.
        components.searchWebViewActivity(activity = activity)
        // Robolectric hands back the latest start first.
        for ((url, search) in listOf("https://b.example/last" to true, "https://a.example/page" to false)) {
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(url, intent.getStringExtra("open_url"))
            // The fallback passed to getBooleanExtra is the opposite of the expected value, so a
            // missing extra fails instead of passing by chance.
            assertEquals(search, intent.getBooleanExtra("is_search", !search))
        }
    }

    @Test
    fun trackedActionReachesAnalyticsWithNameAndParameters() {
        val activity = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        // Drains tasks posted while the activity was set up, so they have run before the click.
        idle()
        activity.findViewById<View>(R.id.tv_receive_link).performClick()
        // last() takes the most recent logged event, the one this click produced.
        val event = FirebaseAnalytics.getInstance(app).loggedEvents.last()
        assertEquals("receive_mobile_link", event.name)
        // The browser id parameter carries the same value the bid getter returned in the first
        // test.
        assertEquals("Bid", event.params!!.getString("browser_id"))
        // Log lines under the app's tag; endsWith allows any prefix the logger puts before each
        // message.
        val logged = ShadowLog.getLogsForTag("CCApp").map { it.msg }
        assertTrue(logged.any { it.endsWith("Log event: receive_mobile_link") })
        assertTrue(logged.any { it.endsWith("Log param: browser_id - value: Bid") })
    }

    @Test
    fun remoteConfigLandsInPreferencesAfterStartAndRefreshesImages() {
        val preference = AppBootstrap.getComponents().getPreference()
        val images = """[{"domain":"https://news.example","image":"https://news.example/logo.png"}]"""
        // Written before the queued start-up work runs; the suggested-sites key has no remote
        // value here, so this stored value must survive.
        preference.writeString("pref_remote_config_suggested_sites", "kept")
        // Only the images key gets a value, a one-entry mapping from a domain to an image URL.
        remoteConfig.setDefaults(mapOf("cctv_default_images" to images))
        // Runs the queued main-thread work, after which the remote value must be in preferences.
        idle()

        assertEquals(images, preference.readString("pref_remote_config_default_images", ""))
        // An empty value leaves the stored one as it was.
        assertEquals("kept", preference.readString("pref_remote_config_suggested_sites", ""))
        val provider = AppBootstrap.getComponents().getImageProvider()
        // The card's URL lies under the mapping's domain, so it gets that entry's image URL.
        assertEquals("https://news.example/logo.png", provider.fillCardImage(CardModel(url = "https://news.example/a")).imageUrl)
        // The bundled mapping is replaced, so a bundled-only domain gets no image URL.
        assertEquals("", provider.fillCardImage(CardModel(title = "Wiki", url = "https://www.wikipedia.org")).imageUrl)

        // A value that does not parse is stored but keeps the current mapping.
        remoteConfig.setDefaults(mapOf("cctv_default_images" to "not json"))
        // Initialises the app again so start-up work reads the new value; the idle after it runs
        // that work.
        EntertainmentInitializer.initialize(app)
        idle()
        assertEquals("not json", preference.readString("pref_remote_config_default_images", ""))
        // The provider fetched after the second start still answers with the earlier mapping, here
        // for a different page on the same domain.
        val restarted = AppBootstrap.getComponents().getImageProvider()
        assertEquals("https://news.example/logo.png", restarted.fillCardImage(CardModel(url = "https://news.example/b")).imageUrl)
    }
}
