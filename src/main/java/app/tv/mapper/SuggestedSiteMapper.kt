/*
 * Converts a SuggestedSite into a SuggestedLinkEntity by copying the title and URL and storing its
 * image as imageUrl; other entity fields keep their defaults.
 */
package app.tv.mapper

import com.sytaza.feature.android_tv.datasource.database.model.SuggestedLinkEntity
import com.sytaza.feature.android_tv.domain.model.SuggestedSite

object SuggestedSiteMapper {

    fun toLinkEntity(entity: SuggestedSite): SuggestedLinkEntity =
        SuggestedLinkEntity(
            title = entity.title,
            url = entity.url,
            imageUrl = entity.image
        )
}
