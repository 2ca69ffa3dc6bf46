/*
 * Drives the home screen's view model under Robolectric and checks the card rows it builds, then
 * the images the shared image provider assigns to cards. Database writes go through the
 * bootstrap's card database on an io thread and reach the view model asynchronously, so the tests
 * poll with waitFor instead of asserting straight after a write.
 */
package app.tv.repository

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.bootstrap.AppBootstrap
import app.tv.home.HomePageViewModel
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import com.sytaza.feature.android_tv.presentation.ui.customview.PlaceholderIconDrawable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home rows built from the link data (job 2), their card images and relative times. */
@RunWith(RobolectricTestRunner::class)
class LinkRepositoryImplTest {
    /**
     * Polls up to 100 times, draining the main looper and sleeping 50 ms between checks, so a
     * condition gets about five seconds before the test fails.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
        fail("timed out")
    }

    @Test
    fun homeRowsShowTheEmptyPushedCardThenStoredLinksWithRelativeTimes() {
        val activity = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(HomePageViewModel::class.java)
        // Waits for the two starting rows, the second of which must already hold an item before
        // any link is stored.
        waitFor { vm.cards.size == 2 && vm.cards[1].items.isNotEmpty() }
        // Before any link is stored the second row holds exactly one card, of type 8.
        assertEquals(listOf(8), vm.cards[1].items.map { it.cardType })
        assertEquals("YouTube", vm.cards[0].items[0].title)

        val db = AppBootstrap.getComponents().getCardDatabase()
        // Five minutes before now, so both cards must read "5 minutes ago".
        val fiveMinutesAgo = System.currentTimeMillis() - 5 * 60_000
        // mergeWith runs both writes and blockingAwait returns once both complete; subscribing on
        // io keeps Room's writes off the main thread.
        db.saveRecentLink(RecentLinkEntity(url = "https://example.org", title = "E", timestamp = fiveMinutesAgo))
            .mergeWith(db.savePushedLinks(listOf(PushedLinkEntity(url = "https://example.net", title = "N", timestamp = fiveMinutesAgo))))
            .subscribeOn(Schedulers.io()).blockingAwait()
        // Storing the links adds a third row and makes the second row's first card type 2.
        waitFor { vm.cards.size == 3 && vm.cards[1].items[0].cardType == 2 }
        for (card in listOf(vm.cards[1].items[0], vm.cards[2].items[0])) {
            assertEquals("5 minutes ago", card.relativeTime)
            // Both stored links get the placeholder drawable as their image.
            assertTrue(card.imageDrawable is PlaceholderIconDrawable)
        }
    }

    @Test
    fun cardImagesComeFromBundledIconsRemoteImageUrlsOrALetterPlaceholder() {
        val images = AppBootstrap.getComponents().getImageProvider()
        val icon = images.fillCardImage(CardModel(title = "YouTube", url = "https://www.youtube.com/watch?v=1"))
        assertNotNull(icon.imageDrawable)
        // A bundled icon yields a drawable that is not the placeholder and leaves imageUrl empty.
        assertTrue(icon.imageDrawable !is PlaceholderIconDrawable && icon.imageUrl.isEmpty())
        val remote = images.fillCardImage(CardModel(title = "Wiki", url = "https://www.wikipedia.org/wiki/TV"))
        // A host found in the image mapping gets that entry's image URL; only the URL is checked
        // here.
        assertEquals("https://images.example/wikipedia.png", remote.imageUrl)
        // A URL that does not parse gets the letter placeholder, and the card's relative time
        // stays empty.
        val letters = images.fillCardImage(CardModel(title = "S", url = "not a url", cardType = 4))
        assertTrue(letters.imageDrawable is PlaceholderIconDrawable)
        assertEquals("", letters.relativeTime)
    }
}
