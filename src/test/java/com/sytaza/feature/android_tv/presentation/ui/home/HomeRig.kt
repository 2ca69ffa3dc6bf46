/*
 * Shared setup for the home-screen tests. It seeds the app's card database and preferences,
 * launches HomeLauncherActivity under Robolectric, and finds views by the text they show. start
 * returns only once both seeded cards are on screen. until drives the paused main looper and also
 * sleeps in real time, because Room and Rx work on real background threads.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.bootstrap.AppBootstrap
import app.tv.voice.BrowserUtils
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the launcher from the running app with items of our own in the real database. */
object HomeRig {
    /**
     * Fixed timestamps order the seeded links; tests add links at 3000 or 5000 so that those rank
     * as newer.
     */
    val pushed = PushedLinkEntity(senderName = "Phone A", url = "https://pushed.example/a", title = "Pushed Site", timestamp = 1000)
    val recent = RecentLinkEntity(url = "https://recent.example/b", title = "Recent Site", timestamp = 2000)

    fun start(): HomeLauncherActivity {
        // The expanded-menu flag is shared state, so it is reset before each launch whatever a
        // previous test left in it.
        BrowserUtils.menuExpanded.set(true)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // a TV has no touch mode
        val c = AppBootstrap.getComponents()
        // Suggested sites through the remote-config preference, with no image hosts to fetch.
        c.getPreference().writeString("pref_remote_config_suggested_sites", """[{"title":"Site One","url":"https://one.example","image":""}]""")
        // Each write blocks until it finishes, so the activity's first queries already see these
        // rows.
        c.getCardDatabase().savePushedLinks(listOf(pushed.copy())).subscribeOn(Schedulers.io()).blockingAwait()
        c.getCardDatabase().saveRecentLink(recent.copy()).subscribeOn(Schedulers.io()).blockingAwait()
        val activity = Robolectric.buildActivity(HomeLauncherActivity::class.java).setup().get()
        until { activity.card("Recent Site") != null && activity.card("Pushed Site") != null }
        return activity
    }

    /**
     * Up to 100 rounds: each advances the paused main looper by 100 ms of simulated time and
     * sleeps 20 ms of real time. That is at most about 10 s simulated and 2 s real before the test
     * fails.
     */
    fun until(cond: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the argument exactly;
     * hidden views are skipped, so text in a dismissed dialog or a faded title is not found.
     */
    fun View.text(text: String): TextView? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).text(text) }
        else -> null
    }

    /** The card view (a child of a row's list) that shows [title]. */
    fun HomeLauncherActivity.card(title: String): View? {
        var v: View = window.decorView.text(title) ?: return null
        // Climbs from the matching text view until its parent is a row's recycler, so the result
        // is the list child that receives clicks and focus; returns null if no such ancestor
        // exists.
        while ((v.parent as? View)?.id != R.id.row_recyclerview) v = v.parent as? View ?: return null
        return v
    }
}
