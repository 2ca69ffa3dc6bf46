/*
 * Implements the repository on a lazily built Room database, plus a JSON source for suggested
 * links. Saves fill in missing descriptions from the URL first, then pass the entities to DAO
 * methods wrapped in Completables, so nothing is written until a caller subscribes. Reads pass the
 * DAOs' Flowables straight through.
 */
package com.sytaza.feature.android_tv.datasource.database

import android.content.Context
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity
import com.sytaza.feature.android_tv.datasource.database.model.SuggestedLinkEntity
import com.sytaza.platform.common.AppPreference
import app.tv.mapper.SuggestedSiteMapper
import app.tv.voice.BrowserUtils
import app.resources.common.R
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

class LinkRepositoryImpl(
        private val context: Context,
        private val pref: AppPreference
) : LinkRepository {

    override fun saveRecentLink(entity: RecentLinkEntity): Completable {
        // This runs at call time, not at subscription, so the caller's entity is changed even if
        // the Completable is never subscribed.
        if (entity.description.isNullOrEmpty()) {
            entity.description = BrowserUtils.extractSiteName(entity.url)
        }

        // insertIfChanged skips the insert when the newest stored link has the same URL.
        return Completable.fromAction { database.getRecentLinkDao().insertIfChanged(entity) }
    }

    override fun getRecentLinks(): Flowable<List<RecentLinkEntity>> {
        return database.getRecentLinkDao().getAll()
    }

    override fun getPushedLinks(): Flowable<List<PushedLinkEntity>> {
        return database.getPushedLinkDao().getAll()
    }

    override fun getSender(): Flowable<SenderEntity> {
        return database.getSenderDao().getSender()
    }

    override fun saveSenders(list: List<SenderEntity>): Completable {
        return Completable.fromAction { database.getSenderDao().deleteAndInsert(list) }
    }

    override fun savePushedLinks(list: List<PushedLinkEntity>): Completable {
        // updateDescription() changes each entity in place
        val pushedLinks = list.map {
            it.updateDescription()
            return@map it
        }

        // The original list is passed on, and its entities already carry the new descriptions; the
        // DAO clears the table and inserts them in one transaction.
        return Completable.fromAction { database.getPushedLinkDao().deleteAndInsert(list) }
    }

    override fun getSuggestedLinks(): Observable<List<SuggestedLinkEntity>> {
        return Observable.fromCallable {
            try {
                // An empty stored setting falls back to the bundled raw resource.
                var json = pref.readString("pref_remote_config_suggested_sites", "")
                if (json.isEmpty()) {
                    val stream = context.resources.openRawResource(R.raw.suggested_link_default)
                    json = BrowserUtils.readStreamAsString(stream)
                }

                val suggestedSites = BrowserUtils.parseSuggestedSites(json)
                if (suggestedSites != null) {
                    return@fromCallable suggestedSites.map { SuggestedSiteMapper.toLinkEntity(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return@fromCallable emptyList<SuggestedLinkEntity>()
        }
    }

    override fun deleteRecentLink(model: RecentLinkEntity): Completable {
        // Removes rows whose timestamp and url both match the model's; other fields are ignored.
        return database.getRecentLinkDao()
                .deleteByTimestampAndUrl(model.timestamp, model.url)
    }

    override fun deletePushedLink(model: PushedLinkEntity): Completable {
        return database.getPushedLinkDao()
                .deleteByTimestampAndUrl(model.timestamp, model.url)
    }

    /**
     * Built on first access, so constructing the repository does not open the database.
     */
    private val database: AndroidTVDatabase by lazy { AndroidTVDatabase.create(context) }

}
