/*
 * Serves link card lists from the local database, mapping each entity to a CardModel and filling
 * its image before emitting. Recent and pushed streams are capped at ten cards, and an empty
 * pushed list is replaced by a single placeholder card. notifyPushedLink keeps the last card and
 * its arrival time in lastPushedLink and checks each new call against it to decide whether to send
 * a local broadcast.
 */
package app.tv.repository

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tv.data.cache.ImageProviderHolder
import image.defaults.CardImageProvider
import app.tv.mapper.PushedLinkMapper
import app.tv.mapper.RecentLinkMapper
import app.tv.mapper.SuggestedLinkMapper
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.datasource.database.LinkRepository as LocalLinkSource
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

class LinkRepositoryImpl(
    private val context: Context,
    private val localSource: LocalLinkSource,
    private val imageSource: CardImageProvider
) : LinkRepository {

    private val maxItems = 10
    /**
     * The previously reported card and the wall-clock time it arrived; stays null until the first
     * notifyPushedLink call.
     */
    private var lastPushedLink: Pair<CardModel, Long>? = null

    override fun observePushedLinks(): Flowable<List<CardModel>> =
        localSource.getPushedLinks()
            .map { entities -> entities.map { imageSource.fillCardImage(PushedLinkMapper.toCard(it)) } }
            .map { cards -> cards.take(maxItems).toMutableList() }
            .map {
                // take(maxItems) has already cut, for example, 15 links down to 10. A list left
                // empty gets one placeholder card built from string resources with cardType 8, so
                // the emitted list is never empty.
                if (it.isEmpty()) {
                    it.add(
                        CardModel(
                            title = context.getString(R.string.empty_page),
                            description = context.getString(R.string.empty_push_link_description),
                            cardType = 8
                        )
                    )
                }
                it
            }

    override fun observeRecentLinks(): Flowable<List<CardModel>> =
        localSource.getRecentLinks()
            .map { entities -> entities.map { imageSource.fillCardImage(RecentLinkMapper.toCard(it)) } }
            .map { cards -> cards.take(maxItems).toMutableList() }

    /**
     * Returns new rows with ids 0, 1 and 2 for suggested, pushed and recent links, each with an
     * empty card list.
     */
    override fun getListCards(): List<ListCardModel> {
        return mutableListOf(
            ListCardModel(0, context.getString(R.string.sugested_link), mutableListOf()),
            ListCardModel(1, context.getString(R.string.push_link), mutableListOf()),
            ListCardModel(2, context.getString(R.string.recent_list), mutableListOf()),
        )
    }

    /**
     * Unlike the recent and pushed streams, suggested links are not capped at maxItems.
     */
    override fun observeSuggestedLinks(): Observable<List<CardModel>> =
        localSource.getSuggestedLinks()
            .map { entities -> entities.map { imageSource.fillCardImage(SuggestedLinkMapper.toCard(it)) } }

    override fun getRecentListTitle(): String = context.getString(R.string.recent_list)

    override fun deleteRecentLink(model: CardModel): Completable {
        return localSource.deleteRecentLink(model.convertToRecentLink())
    }

    override fun insertRecentLink(entity: RecentLinkEntity): Completable =
        localSource.saveRecentLink(entity)

    override fun deletePushedLink(model: CardModel): Completable {
        // The card's images are cached before the stored link is deleted.
        ImageProviderHolder.resolveImageProvider().cacheImages(model)
        return localSource.deletePushedLink(model.convertToPushedLink())
    }

    override fun notifyPushedLink(cardModel: CardModel) {
        val currentTime = System.currentTimeMillis()
        // The first call only records the card, so no broadcast is sent for it.
        if (lastPushedLink == null) {
            lastPushedLink = Pair(cardModel, currentTime)
        } else {
            if (shouldNotify(cardModel, currentTime)) {
                val intent = Intent().apply {
                    action = "RECEIVE_PUSHED_LINK"
                    putExtra("LINK_SENDER", cardModel.senderName ?: "")
                    putExtra("LINK_URL", cardModel.url)
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            // Recorded whether or not a broadcast went out, so each call restarts the 3000 ms
            // window.
            lastPushedLink = Pair(cardModel, currentTime)
        }
    }

    /**
     * Requires a non-empty URL, a timestamp newer than the last card's, and more than 3000 ms
     * since the last call. For example, a last call at 10000 and now at 12000 gives 2000, so no
     * broadcast is sent.
     */
    private fun shouldNotify(model: CardModel, now: Long): Boolean =
        if (TextUtils.isEmpty(model.url)) {
            false
        } else {
            model.timeStamp > lastPushedLink!!.first.timeStamp
                && now - lastPushedLink!!.second > 3000
        }

}
