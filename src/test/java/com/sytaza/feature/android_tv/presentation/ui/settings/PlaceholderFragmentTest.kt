/*
 * Checks that focusing the settings menu header shows a visible PlaceholderFragment under the
 * settings tag, and that its first child is a TextView with the settings page title.
 */
package com.sytaza.feature.android_tv.presentation.ui.settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaceholderFragmentTest {
    @Test
    fun settingsHeaderShowsSettingsLayout() {
        val activity = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menu_settings).requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.findFragmentByTag("settings")!!
        assertTrue(page is PlaceholderFragment && page.isVisible)
        // The title is expected to be the first child of the fragment's root ViewGroup; if the
        // layout put another view first, this cast would fail.
        val title = (page.requireView() as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.settings_page_title), title.text.toString())
    }
}
