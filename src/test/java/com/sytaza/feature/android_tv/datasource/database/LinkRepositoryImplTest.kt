/*
 * Exercises the card database the bootstrap hands out, against the app's Room database file under
 * Robolectric. Writes are Completables awaited on an io thread with a ten-second limit, and reads
 * take the first value of each stream. The tests cover ordering and deletion of recent and pushed
 * links, what a second pushed save leaves behind, new emissions after changes, and where suggested
 * links come from.
 */
package com.sytaza.feature.android_tv.datasource.database

import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** Job 12 on the app's own Room database file (Room refuses the main thread, so writes run on io). */
@RunWith(RobolectricTestRunner::class)
class LinkRepositoryImplTest {
    /**
     * A getter, so each use asks the bootstrap again rather than keeping a database from
     * construction.
     */
    private val db get() = AppBootstrap.getComponents().getCardDatabase()
    /**
     * Fails the test if the write has not completed within ten seconds, instead of blocking
     * forever.
     */
    private fun Completable.await() = assertTrue(subscribeOn(Schedulers.io()).blockingAwait(10, TimeUnit.SECONDS))

    @Test
    fun recentAndPushedLinksAreSavedListedNewestFirstAndDeleted() {
        val a = "https://example.org/a"
        // Four saves, three of them for one URL; the listing that follows is checked newest first.
        for ((url, t) in listOf(a to 1000L, a to 2000L, "https://example.org/b" to 3000L, a to 4000L))
            db.saveRecentLink(RecentLinkEntity(url = url, title = "T", timestamp = t)).await()
        val recent = db.getRecentLinks().blockingFirst()
        assertEquals(listOf(4000L, 3000L, 1000L), recent.map { it.timestamp })
        // The description comes from the host: example.org gives "Example".
        assertEquals("Example", recent[0].description)
        // Deletes the middle entry, the one at 3000.
        db.deleteRecentLink(recent[1]).await()
        assertEquals(listOf(4000L, 1000L), db.getRecentLinks().blockingFirst().map { it.timestamp })

        // After the second save the list holds only that save's two links, so this "Old" entry is
        // gone.
        db.savePushedLinks(listOf(PushedLinkEntity(url = a, title = "Old", timestamp = 1))).await()
        // Every constructor argument is given by position, so the equality check below covers all
        // fields.
        val y = PushedLinkEntity(0, "s1", "Phone", "tv", "https://www.youtube.com/watch", "Y", "x", 5, 1, 2, 3, "d4", "d5", "d6")
        db.savePushedLinks(listOf(y, PushedLinkEntity(url = a, title = "A", timestamp = 7))).await()
        val pushed = db.getPushedLinks().blockingFirst()
        // Newest timestamp first: 7 before 5.
        assertEquals(listOf("A", "Y"), pushed.map { it.title })
        // Read back equal to what was saved except the description, which is derived from the URL.
        assertEquals(y.copy(description = "Youtube"), pushed[1])
        db.deletePushedLink(pushed[0]).await()
        assertEquals(listOf("Y"), db.getPushedLinks().blockingFirst().map { it.title })
        // The data lives in a named database file on disk, not in memory.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("cctv_database").exists())
    }

    @Test
    fun senderAndListsEmitAgainAfterAChange() {
        // distinctUntilChanged drops repeated sender names, so each checked value stands for one
        // change.
        val senders = db.getSender().map { it.senderName!! }.distinctUntilChanged().test()
        // Waits for the first emission, an empty list, so the count of 1 checked later is a second
        // emission.
        val pushed = db.getPushedLinks().map { it.size }.test().awaitCount(1)
        db.saveSenders(listOf(SenderEntity(senderName = "Phone", timestamp = 1))).await()
        // The first sender must arrive before the second save, or the stream could see only the
        // newer one.
        senders.awaitCount(1)
        db.saveSenders(listOf(SenderEntity(senderName = "Tablet", timestamp = 2))).await()
        db.savePushedLinks(listOf(PushedLinkEntity(url = "https://example.org", timestamp = 1))).await()
        // The second save makes the stream emit again, now with the newer name.
        assertEquals(listOf("Phone", "Tablet"), senders.awaitCount(2).values())
        assertEquals(listOf(0, 1), pushed.awaitCount(2).values())
    }

    @Test
    fun suggestedLinksComeFromTheRemoteConfigPreferenceElseTheBundledJson() {
        val pref = AppBootstrap.getComponents().getPreference()
        // Nothing is stored under the remote-config key yet, so this is the bundled list.
        val bundled = db.getSuggestedLinks().blockingFirst()
        assertEquals("YouTube", bundled[0].title)
        pref.writeString("pref_remote_config_suggested_sites",
            """[{"title":"Remote","url":"https://remote.example","image":"https://remote.example/i.png"}]""")
        assertEquals(listOf("https://remote.example/i.png"), db.getSuggestedLinks().blockingFirst().map { it.imageUrl })
        // Stored JSON that does not parse gives an empty list, not the bundled one.
        pref.writeString("pref_remote_config_suggested_sites", "not json")
        assertEquals(emptyList<Any>(), db.getSuggestedLinks().blockingFirst())
        // An empty stored value falls back to the bundled list again.
        pref.writeString("pref_remote_config_suggested_sites", "")
        assertEquals(bundled, db.getSuggestedLinks().blockingFirst())
    }
}
