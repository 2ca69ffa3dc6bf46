/*
 * Exercises the home screen's long-press action dialog and its announcement of newly pushed links,
 * using the real card database seeded by HomeRig.start. Each test changes the database with
 * blocking writes on the io scheduler. It then polls the UI with until, because the rows refresh
 * asynchronously. deleteThroughDialog is the shared path: long-press a card, confirm the dialog
 * names it, press delete, wait until both the card and the dialog are gone, then check the toast.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.view.View
import android.widget.TextView
import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import com.sytaza.feature.android_tv.presentation.ui.home.HomeRig.card
import com.sytaza.feature.android_tv.presentation.ui.home.HomeRig.text
import com.sytaza.feature.android_tv.presentation.ui.home.HomeRig.until
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
class CardActionsTest {
    /**
     * A getter, so each access reads whatever database AppBootstrap holds at that moment instead
     * of one captured when the test class was built.
     */
    private val db get() = AppBootstrap.getComponents().getCardDatabase()
    private fun HomeLauncherActivity.dialog(): View = findViewById(R.id.dialog_action_item)

    private fun HomeLauncherActivity.deleteThroughDialog(title: String) {
        card(title)!!.performLongClick()
        until { dialog().isShown }
        assertEquals(title, dialog().findViewById<TextView>(R.id.dialog_title).text.toString())
        // Clearing earlier toasts means the getTextOfLatestToast check below can only see the
        // toast raised by this delete.
        ShadowToast.reset()
        dialog().findViewById<View>(R.id.tv_delete_link).performClick()
        // Both conditions must hold in the same poll: the card has left every row and the dialog
        // is no longer shown.
        until { card(title) == null && !dialog().isShown }
        assertEquals("Done", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deletingPushedAndRecentCardsRemovesThemFromTablesAndRows() {
        val a = HomeRig.start()
        a.deleteThroughDialog("Pushed Site")
        // blockingFirst takes only the first emission of the query's flowable, which is the
        // current table contents, so an empty list means the delete reached the database.
        assertTrue(db.getPushedLinks().subscribeOn(Schedulers.io()).blockingFirst().isEmpty())
        // With its only link deleted, the pushed row is expected to stay and show its empty-state
        // text.
        until { a.window.decorView.text("No links yet") != null }
        a.deleteThroughDialog("Recent Site")
        assertTrue(db.getRecentLinks().subscribeOn(Schedulers.io()).blockingFirst().isEmpty())
        // Unlike the pushed row, the recent row is expected to disappear entirely once it is
        // empty, so its header text is no longer shown.
        until { a.window.decorView.text("Recently opened") == null }
    }

    @Test
    fun newerPushedLinkShowsTheDialogAndOpenOpensIt() {
        val a = HomeRig.start()
        Thread.sleep(3100) // a broadcast needs more than 3 s since the previous pushed list
        // timestamp 5000 is above the seeded link's 1000, and the dialog is expected to announce
        // this newer link.
        val newer = HomeRig.pushed.copy(senderName = "Phone B", url = "https://newer.example/n", title = "Newer", timestamp = 5000)
        // The saved list keeps the seeded link and adds the newer one; only the added entry is
        // expected to reach the dialog.
        db.savePushedLinks(listOf(HomeRig.pushed.copy(), newer)).subscribeOn(Schedulers.io()).blockingAwait()
        val dialog = a.findViewById<View>(R.id.dialog_push_link)
        until { dialog.isShown }
        assertTrue(dialog.findViewById<TextView>(R.id.dialog_title).text.startsWith("Phone B"))
        assertEquals("https://newer.example/n", dialog.findViewById<TextView>(R.id.dialog_content).text.toString())
        dialog.findViewById<View>(R.id.btn_open_link).performClick()
        // nextStartedActivity returns the next intent Robolectric recorded as started, and the URL
        // must arrive in its open_url extra.
        assertEquals("https://newer.example/n", shadowOf(a).nextStartedActivity.getStringExtra("open_url"))
    }

    @Test
    fun recentRowComesBackAndAnOlderPushedLinkIsNotAnnounced() {
        val a = HomeRig.start()
        a.deleteThroughDialog("Recent Site")
        until { a.window.decorView.text("Recently opened") == null }
        // timestamp 3000 is later than the seeded recent link's 2000, so this is the newest recent
        // entry.
        db.saveRecentLink(RecentLinkEntity(url = "https://again.example/", title = "Again", timestamp = 3000)).subscribeOn(Schedulers.io()).blockingAwait()
        until { a.card("Again") != null && a.window.decorView.text("Recently opened") != null }
        Thread.sleep(3100)
        // The same link as the seeded one, only retitled and still at timestamp 1000; it should
        // update the card in place but not count as newer.
        db.savePushedLinks(listOf(HomeRig.pushed.copy(title = "Renamed"))).subscribeOn(Schedulers.io()).blockingAwait()
        until { a.card("Renamed") != null }
        assertFalse(a.findViewById<View>(R.id.dialog_push_link).isShown)
    }
}
