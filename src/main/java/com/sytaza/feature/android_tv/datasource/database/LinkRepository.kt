/*
 * Defines the storage calls the TV feature uses for recent links, pushed links, the sender and
 * suggested links. Reads return RxJava streams, and writes return Completables that do their work
 * once subscribed.
 */
package com.sytaza.feature.android_tv.datasource.database

import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity
import com.sytaza.feature.android_tv.datasource.database.model.SuggestedLinkEntity
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

interface LinkRepository {

    fun saveRecentLink(model: RecentLinkEntity): Completable

    fun getRecentLinks(): Flowable<List<RecentLinkEntity>>

    fun deleteRecentLink(model: RecentLinkEntity): Completable

    fun savePushedLinks(models: List<PushedLinkEntity>): Completable

    fun getPushedLinks(): Flowable<List<PushedLinkEntity>>

    fun deletePushedLink(model: PushedLinkEntity): Completable

    fun getSender(): Flowable<SenderEntity>

    fun saveSenders(models: List<SenderEntity>): Completable

    /**
     * Suggested links are read from a stored JSON setting or a bundled default, not from the
     * database tables.
     */
    fun getSuggestedLinks(): Observable<List<SuggestedLinkEntity>>;
}
