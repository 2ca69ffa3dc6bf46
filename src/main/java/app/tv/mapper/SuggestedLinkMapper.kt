/*
 * Builds a CardModel from a suggested-link entity by copying its title, description, URL and image
 * URL, and sets cardType to 4.
 */
package app.tv.mapper

import com.sytaza.feature.android_tv.datasource.database.model.SuggestedLinkEntity
import com.sytaza.feature.android_tv.domain.model.CardModel

object SuggestedLinkMapper {

    fun toCard(entity: SuggestedLinkEntity): CardModel =
        CardModel(
            title = entity.title,
            description = entity.description,
            url = entity.url,
            imageUrl = entity.imageUrl,
            cardType = 4
        )
}
