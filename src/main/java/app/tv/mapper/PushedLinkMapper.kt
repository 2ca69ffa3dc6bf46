/*
 * Converts a stored pushed-link entity into a CardModel by delegating to the entity's
 * convertToCard.
 */
package app.tv.mapper

import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel

object PushedLinkMapper {

    fun toCard(entity: PushedLinkEntity): CardModel = entity.convertToCard()
}
