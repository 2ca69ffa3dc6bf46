/*
 * Checks the launcher's home screen: the menu and search widgets, the row headers, page switching
 * from the menu, back-key handling, and the intents started by cards, the search box and the
 * browser button. Every test begins with HomeRig.start, so the seeded pushed and recent cards are
 * present. Intents are read from Robolectric's record of started activities. Analytics are read
 * from FirebaseAnalytics.loggedEvents.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import app.bootstrap.AppBootstrap
import app.tv.voice.BrowserUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import com.sytaza.feature.android_tv.presentation.ui.WebViewActivity
import com.sytaza.feature.android_tv.presentation.ui.home.HomeRig.card
import com.sytaza.feature.android_tv.presentation.ui.home.HomeRig.text
import com.sytaza.feature.android_tv.presentation.ui.home.HomeRig.until
import com.sytaza.feature.android_tv.presentation.ui.menu.QrScanFragment
import com.sytaza.feature.android_tv.presentation.ui.settings.PlaceholderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
class HomeScreenTest {
    /**
     * The fragment currently in fragment_holder; focusing a menu header is expected to replace it.
     */
    private fun HomeLauncherActivity.page(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_holder)
    /**
     * Only an ACTION_UP back event is sent, so the tests rely on the activity reacting to the key
     * release.
     */
    private fun HomeLauncherActivity.back() = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

    @Test
    fun showsMenuSearchCardAndRowsWithCards() {
        val a = HomeRig.start()
        // Passing the title as the assertion message names the missing text when a lookup fails.
        for (t in listOf("Home", "Receive links", "Settings")) assertNotNull(t, a.window.decorView.text(t))
        for (id in listOf(R.id.search_box, R.id.tv_browser, R.id.tv_voice_search, R.id.tv_receive_link))
            assertTrue(a.findViewById<View>(id).isShown)
        for (t in listOf("Suggested sites", "Links sent to this TV", "Recently opened", "Site One"))
            assertNotNull(t, a.window.decorView.text(t))
    }

    @Test
    fun menuHeadersSwitchPagesAndBackKeyClosesDialogThenExpandsMenuThenLeaves() {
        val a = HomeRig.start()
        // Focus alone, with no click, is expected to switch pages, as when a remote moves between
        // menu headers.
        a.findViewById<View>(R.id.menu_scan_qr).requestFocus()
        until { a.page() is QrScanFragment }
        a.findViewById<View>(R.id.menu_settings).requestFocus()
        until { a.page() is PlaceholderFragment }
        a.findViewById<View>(R.id.menu_home_page).requestFocus()
        until { a.page() is HomeFragment && a.card("Pushed Site") != null }
        // Focus leaving the menu collapses it.
        a.card("Pushed Site")!!.requestFocus()
        assertFalse(BrowserUtils.menuExpanded.get())
        // The collapsed menu's titles fade out and then leave the layout.
        until { a.findViewById<View>(R.id.menu_title).visibility == View.GONE }
        a.card("Recent Site")!!.performLongClick()
        val dialog = a.findViewById<View>(R.id.dialog_action_item)
        // The long-press dialog is expected to put focus on its open action first.
        until { dialog.isShown && dialog.findViewById<View>(R.id.tv_open_link).isFocused }
        // Back is consumed in stages. First it closes the dialog and leaves the menu collapsed.
        // Next it re-expands the menu. Only with the menu open does it finish the activity.
        a.back()
        until { !dialog.isShown }
        assertFalse(BrowserUtils.menuExpanded.get())
        a.back()
        assertTrue(BrowserUtils.menuExpanded.get())
        assertFalse(a.isFinishing)
        a.back()
        assertTrue(a.isFinishing)
    }

    @Test
    fun clickingACardOpensItsUrlAndTracksIt() {
        val a = HomeRig.start()
        // A card click is expected both to launch WebViewActivity with the card's URL and to log a
        // mobile_links event carrying the same url.
        a.card("Pushed Site")!!.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("https://pushed.example/a", intent.getStringExtra("open_url"))
        // getInstance returns one instance for the whole process, so events logged by the activity
        // are visible here.
        val events = FirebaseAnalytics.getInstance(a).loggedEvents
        assertTrue(events.any { it.name == "mobile_links" && it.params!!.getString("url") == "https://pushed.example/a" })
    }

    @Test
    fun searchBoxAndBrowserButtonOpenTheLastUrl() {
        val a = HomeRig.start()
        a.findViewById<View>(R.id.search_box).performClick()
        var intent = shadowOf(a).nextStartedActivity
        assertEquals("https://browser.example/search", intent.getStringExtra("open_url"))
        // The default passed to getBooleanExtra is true, so a missing extra fails this check and
        // only an explicit false passes.
        assertFalse(intent.getBooleanExtra("is_search", true))
        // Written after launch, so the browser button must read the preference when clicked, not
        // at startup.
        AppBootstrap.getComponents().getPreference().writeString("last_opened_website", "https://last.example/p")
        a.findViewById<View>(R.id.tv_browser).performClick()
        intent = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("https://last.example/p", intent.getStringExtra("open_url"))
        // Here the default is false, so only an explicit true passes.
        assertTrue(intent.getBooleanExtra("is_search", false))
    }
}
