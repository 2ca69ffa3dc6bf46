/*
 * Converts a stored recent-link entity into a CardModel by delegating to the entity's
 * convertToCard.
 */
package app.tv.mapper

import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel

object RecentLinkMapper {

    fun toCard(entity: RecentLinkEntity): CardModel = entity.convertToCard()
}
