/*
 * Boots the application under Robolectric with native graphics, launches HomeLauncherActivity and
 * checks the home menu and list are present as a smoke test. The qualifiers fix a 960 by 540 dp
 * landscape screen at mdpi, where one dp is one pixel. The decor view, and so the saved bitmap,
 * therefore measure 960 by 540 pixels.
 */
package com.sytaza.test

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Boots EntertainmentApp, starts the launcher and writes what the screen shows to target/home-screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class AppStartTest {
    @Test
    fun startsTheAppAndShowsTheHomeScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is EntertainmentApp)
        assertNotNull(AppBootstrap.getComponents().getHomeRepository())

        val activity = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        // Five rounds of idling the main looper with 100 ms real sleeps between them give
        // background loading about half a second to post results before the checks and the
        // snapshot.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menu_home_page).visibility)
        assertNotNull(activity.findViewById<View>(R.id.home_page_recyclerview))

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing the decor view into an ARGB_8888 bitmap captures the laid-out screen; the NATIVE
        // graphics mode is what makes the pixels real.
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; the relative path resolves against
        // the test's working directory.
        File("target/home-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
