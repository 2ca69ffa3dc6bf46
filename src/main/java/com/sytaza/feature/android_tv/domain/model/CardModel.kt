/*
 * Holds one card's display data and copies parts of it into three database entity types. Each
 * conversion builds a fresh entity and sets its fields from this card.
 */
package com.sytaza.feature.android_tv.domain.model

import android.graphics.drawable.Drawable
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.SuggestedLinkEntity

data class CardModel(
    var id: Int = 0,
    var title: String = "",
    var description: String? = null,
    var url: String = "",
    var imageUrl: String = "",
    var timeStamp: Long = 0,
    var relativeTime: String = "",
    var imageDrawable: Drawable? = null,
    var cardType: Int = 0,
    var senderName: String? = ""
) {
    /**
     * Copies url, title, description and timestamp. senderName, imageUrl, id and the display-only
     * fields are not carried over.
     */
    fun convertToPushedLink(): PushedLinkEntity {
        val pushedLink = PushedLinkEntity()
        pushedLink.url = url
        pushedLink.title = title
        pushedLink.description = description
        pushedLink.timestamp = timeStamp
        return pushedLink
    }

    /**
     * Copies the same four fields as the pushed conversion, but into a recent-link entity.
     */
    fun convertToRecentLink(): RecentLinkEntity {
        val recentLink = RecentLinkEntity()
        recentLink.url = url
        recentLink.title = title
        recentLink.description = description
        recentLink.timestamp = timeStamp
        return recentLink
    }

    /**
     * Copies imageUrl instead of timeStamp, unlike the other two conversions.
     */
    fun convertToSuggestedLink(): SuggestedLinkEntity {
        val suggestedLink = SuggestedLinkEntity()
        suggestedLink.url = url
        suggestedLink.title = title
        suggestedLink.description = description
        suggestedLink.imageUrl = imageUrl
        return suggestedLink
    }
}
