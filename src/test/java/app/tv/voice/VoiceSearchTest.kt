/*
 * Exercises voice search from the home screen's voice card and from the browser's mic button under
 * Robolectric, feeding results and errors through the shadow of the latest SpeechRecognizer. Each
 * test starts with RECORD_AUDIO granted and a new home activity. A spoken phrase becomes a search
 * URL and a spoken URL is opened as it is. A recognition error, a back key while listening and a
 * denied permission each end with the error's message as a toast and the voice view no longer
 * activated.
 */
package app.tv.voice

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import com.sytaza.feature.android_tv.presentation.ui.WebViewActivity
import com.sytaza.feature.android_tv.presentation.ui.customview.AdBlockWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

/** Voice search on the home card and the browser's mic, with results given through the recognizer's shadow. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class VoiceSearchTest {
    /**
     * Rebuilt before each test, so started-activity records and view state begin fresh.
     */
    private lateinit var home: HomeLauncherActivity

    @Before
    fun setUp() {
        // Granted before the activity is built, so clicking the voice card starts listening
        // without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        home = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
    }

    /**
     * Takes the most recently created recognizer, so the voice view must be clicked before speak
     * or an error trigger is used.
     */
    private fun recognizer() = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())

    private fun speak(text: String) {
        // Delivers a single result under RESULTS_RECOGNITION, then drains the main looper so the
        // app's handling, such as starting the browser, has run.
        recognizer().triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicking the card starts recognition; the view is returned so its activated state can be
     * checked.
     */
    private fun homeVoice() = home.findViewById<TextView>(R.id.tv_voice_search).also { it.performClick() }

    @Test
    fun homeOpensTheBrowserOnASpokenQueryOrUrl() {
        homeVoice()
        speak("cat videos")
        // "cat videos" becomes a search URL whose q parameter encodes the space as a plus sign.
        assertEquals("https://search.example/search?q=cat+videos", shadowOf(home).nextStartedActivity.getStringExtra("open_url"))
        homeVoice()
        speak("https://video.example/watch")
        // Speech that is already a URL is opened unchanged.
        assertEquals("https://video.example/watch", shadowOf(home).nextStartedActivity.getStringExtra("open_url"))
    }

    @Test
    fun browserMicLoadsTheSpokenQueryInTheWebView() {
        AppBootstrap.getComponents().openWebViewActivity("https://news.example/", home)
        // The browser is built from the intent the home screen started, so it receives the same
        // extras.
        val browser = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The back key first brings up the navigation bar that holds the mic button.
        browser.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        browser.findViewById<View>(R.id.btn_tv_navigation_mic).performClick()
        speak("cat videos")
        // The web view is reached as the cursor layout's first child.
        val web = browser.findViewById<android.view.ViewGroup>(R.id.android_tv_cursor_layout).getChildAt(0) as AdBlockWebView
        // The same phrase-to-search-URL rule applies, but the result is loaded into the current
        // web view.
        assertEquals("https://search.example/search?q=cat+videos", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun anErrorShowsItsMessageAndTheViewsReturnToIdle() {
        // The search box shows its default text before listening.
        assertEquals(home.getString(R.string.text_search), home.findViewById<TextView>(R.id.search_box).text.toString())
        val voice = homeVoice()
        // Listening marks the voice view as activated.
        assertTrue(voice.isActivated)
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        shadowOf(Looper.getMainLooper()).idle()
        // The expected text comes from BrowserUtils.speechErrorMessage for the same code, so the
        // check holds whatever wording that method returns.
        assertEquals(BrowserUtils.speechErrorMessage(SpeechRecognizer.ERROR_NO_MATCH), ShadowToast.getTextOfLatestToast())
        assertFalse(voice.isActivated)
        // After the error the search box holds its default text again, and no activity was
        // started.
        assertEquals(home.getString(R.string.text_search), home.findViewById<TextView>(R.id.search_box).text.toString())
        assertNull(shadowOf(home).nextStartedActivity)

        // While listening the back key cancels, which ends as an error too, and leaves nothing.
        homeVoice()
        // Only the key-up is dispatched; the activity must stay open, which isFinishing checks
        // below.
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Cancelling is reported as ERROR_CLIENT, whose message becomes the latest toast.
        assertEquals(BrowserUtils.speechErrorMessage(SpeechRecognizer.ERROR_CLIENT), ShadowToast.getTextOfLatestToast())
        assertFalse(voice.isActivated || home.isFinishing)
    }

    @Test
    fun aDeniedPermissionStartsNothing() {
        // Taken back after setUp granted it, so the click must ask for the permission first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val voice = homeVoice()
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0])
        // Answers the recorded request with a denial through the activity's own result callback.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // No recognizer was ever created, so nothing listened.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // The first started activity is the permission request itself, and nothing is started
        // after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).nextStartedActivity.action)
        assertNull(shadowOf(home).nextStartedActivity)
        assertFalse(voice.isActivated)
        assertEquals(BrowserUtils.speechErrorMessage(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS), ShadowToast.getTextOfLatestToast())
    }
}
