/*
 * Tests the QR pairing page, reached by focusing the launcher's scan menu header. It covers the
 * rendered QR code and what happens when a sender is saved to the card database. A saved sender
 * can move the ViewPager2 to its second page, show a banner, reveal a toggle, and pick the second
 * page's image and text from the sender type. openQrPage runs before each test and leaves the
 * qrCode fragment visible. waitFor alternates real sleeps with idling the main looper, so database
 * results reach the UI.
 */
package com.sytaza.feature.android_tv.presentation.ui.menu

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.bootstrap.AppBootstrap
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The QR pairing page, opened from the launcher's own menu header. */
@RunWith(RobolectricTestRunner::class)
class QrScanFragmentTest {
    private lateinit var activity: HomeLauncherActivity
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun openQrPage() {
        activity = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        view<View>(R.id.menu_scan_qr).requestFocus()
        looper.idle()
        // qrCode is the tag the page is expected to be added under; page2 looks the fragment up by
        // the same tag.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("qrCode")!!.isVisible)
    }

    /** Room's and the debounce's threads are real: idle the main looper until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Checks first, then sleeps 50 ms and idles, for up to 100 rounds (about 5 s of real
        // time); the final check produces the timeout message.
        repeat(100) { if (done()) return; Thread.sleep(50); looper.idle() }
        assertTrue("timed out", done())
    }

    /**
     * Uses the name as both id and display name with a fixed timestamp of 1; type may be null to
     * exercise the fallback to the last known type.
     */
    private fun saveSender(name: String, type: String?) =
        AppBootstrap.getComponents().getCardDatabase()
            .saveSenders(listOf(SenderEntity(senderId = name, senderName = name, senderType = type, timestamp = 1)))
            .subscribeOn(Schedulers.io()).blockingAwait()

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!
    private fun <T : View> page2(id: Int): T {
        looper.idle()
        val qr = activity.supportFragmentManager.findFragmentByTag("qrCode")!!
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which by
        // default is the position, so f1 is the second page; idling first lets a pending page
        // rebuild finish.
        return qr.childFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<T>(id)!!
    }
    /**
     * createdFromResId reports which drawable resource the image was inflated from, so tests can
     * compare it with R.drawable ids.
     */
    private fun page2Image() = shadowOf(page2<ImageView>(R.id.step_image).drawable).createdFromResId
    private fun page2Text() = page2<TextView>(R.id.second_step_description).text.toString()

    @Test
    fun showsQrCodeOfDeviceNameAndBrowserId() {
        // The QR image is set asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable.
        waitFor { view<ImageView>(R.id.tv_qr).drawable is BitmapDrawable }
        val bitmap = (view<ImageView>(R.id.tv_qr).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // ZXing reads the encoded text back from the ARGB pixels, so the test checks the content
        // and not the exact image.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        // The expected text is built from Build.MODEL and so follows whatever model the test
        // runtime reports.
        assertEquals("cctv:${Build.MODEL}____Bid", text)
    }

    @Test
    fun storedSenderShowsSecondPageAndBanner() {
        val pager = view<ViewPager2>(R.id.view_pager)
        val banner = view<View>(R.id.sender_info_bar)
        val toggle = view<View>(R.id.toggle_button)
        Thread.sleep(3100) // the page measures its 3 s with the wall clock

        saveSender("Anna's iPhone", "ios")
        // A sender saved after the 3 s wait is expected to show the banner and jump straight to
        // the second page.
        waitFor { banner.visibility == View.VISIBLE }
        assertEquals(1, pager.currentItem)
        assertEquals("Anna's iPhone", view<TextView>(R.id.sender_name_text).text.toString())
        assertEquals(R.drawable.ios_image, page2Image())
        assertEquals("In the app on your phone, tap Send to TV to open the page here.", page2Text())
        // Five simulated seconds are expected to be enough for the banner to hide again.
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, banner.visibility)

        assertEquals(View.VISIBLE, toggle.visibility)
        // Each toggle click flips the pager between pages 0 and 1.
        toggle.performClick()
        assertEquals(0, pager.currentItem)
        toggle.performClick()
        assertEquals(1, pager.currentItem)
        // On the second page, back is consumed to return to page 0: dispatchKeyEvent returns true
        // and the activity keeps running.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertEquals(0, pager.currentItem)
        assertTrue(!activity.isFinishing)

        // A sender with a different type must update the same second page, changing both the image
        // and the instructions.
        saveSender("Pixel", "android_btb")
        waitFor { banner.visibility == View.VISIBLE && pager.currentItem == 1 }
        assertEquals("Pixel", view<TextView>(R.id.sender_name_text).text.toString())
        assertEquals(R.drawable.android_btb_image, page2Image())
        assertEquals("In the browser on your phone, tap Share, then Send to TV to open the page here.", page2Text())
    }

    @Test
    fun senderWithoutTypeKeepsTheLastType() {
        Thread.sleep(3100)
        saveSender("Pixel", "android_btb")
        waitFor { view<View>(R.id.sender_info_bar).visibility == View.VISIBLE }
        // A null type is expected to keep the android_btb image chosen for the previous sender,
        // while the name still updates.
        saveSender("Old phone", null)
        waitFor { view<TextView>(R.id.sender_name_text).text.toString() == "Old phone" }
        assertEquals(1, view<ViewPager2>(R.id.view_pager).currentItem)
        assertEquals(View.VISIBLE, view<View>(R.id.toggle_button).visibility)
        assertEquals(R.drawable.android_btb_image, page2Image())
    }

    @Test
    fun senderWithinThreeSecondsOnlyRevealsToggle() {
        val pager = view<ViewPager2>(R.id.view_pager)
        val toggle = view<View>(R.id.toggle_button)
        // No sender yet: the toggle is hidden and a click does nothing.
        assertEquals(View.INVISIBLE, toggle.visibility)
        toggle.performClick()
        assertEquals(0, pager.currentItem)

        // No wait precedes this save, so it lands within 3 s of the page opening. The toggle is
        // expected to appear while the pager stays on page 0 with no banner.
        saveSender("Tab", "android_top")
        waitFor { toggle.visibility == View.VISIBLE }
        assertEquals(0, pager.currentItem)
        assertEquals(View.GONE, view<View>(R.id.sender_info_bar).visibility)
        toggle.performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(R.drawable.android_top_image, page2Image())

        // Leaving for settings and coming back rebuilds the page with the known type.
        view<View>(R.id.menu_settings).requestFocus()
        looper.idle()
        view<View>(R.id.menu_scan_qr).requestFocus()
        looper.idle()
        // view() looks up the toggle afresh, since returning from settings rebuilds the page's
        // views.
        waitFor { view<View>(R.id.toggle_button).visibility == View.VISIBLE }
        assertEquals(R.drawable.android_top_image, page2Image())
        // The pager restored its pages from saved state; a new type still reaches the second one.
        saveSender("Phone", "ios")
        // page2Image reads the second page anew on every poll, so the check follows whichever
        // fragment the restored pager holds.
        waitFor { page2Image() == R.drawable.ios_image }
    }
}
