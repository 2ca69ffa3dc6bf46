/*
 * Contract for link data: streams of CardModel lists for recent, pushed and suggested links, row
 * and title lookups, Completable operations that insert or delete stored links, and a hook that
 * reports an incoming pushed link.
 */
package app.tv.repository

import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

interface LinkRepository {

    fun observeRecentLinks(): Flowable<List<CardModel>>

    fun observePushedLinks(): Flowable<List<CardModel>>

    fun observeSuggestedLinks(): Observable<List<CardModel>>

    fun getRecentListTitle(): String

    fun insertRecentLink(entity: RecentLinkEntity): Completable

    fun notifyPushedLink(cardModel: CardModel)

    fun deleteRecentLink(model: CardModel): Completable

    fun deletePushedLink(model: CardModel): Completable

    fun getListCards(): List<ListCardModel>
}
