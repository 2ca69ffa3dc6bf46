package app.tv.repository

import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import e.a.b_2
import e.a.f_2
import e.a.o

/**
 * Supplies the home-screen rows of recent, pushed and suggested links, plus the row metadata.
 */
interface LinkRepository {

    fun observeRecentLinks(): f_2<List<CardModel>>

    fun observePushedLinks(): f_2<List<CardModel>>

    fun observeSuggestedLinks(): o<List<CardModel>>

    fun getRecentListTitle(): String

    fun insertRecentLink(entity: RecentLinkEntity): b_2

    fun notifyPushedLink(cardModel: CardModel)

    fun addRecentLink(model: CardModel): b_2

    fun addPushedLink(model: CardModel): b_2

    /**
     * Returns row shells whose card lists start empty.
     */
    fun getListCards(): List<ListCardModel>
}
