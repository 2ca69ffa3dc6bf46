/*
 * Holds one recent-link record and turns it into a CardModel. convertToCard copies the title, url,
 * timestamp and nullable description into a new card with cardType 3.
 */
package com.sytaza.feature.android_tv.datasource.database.model

import com.sytaza.feature.android_tv.domain.model.CardModel

data class RecentLinkEntity(
    var id: Long = 0,
    var url: String = "",
    var title: String = "",
    var description: String? = null,
    var timestamp: Long = 0,
) {

    fun convertToCard(): CardModel {
        return CardModel().apply {
            cardType = 3
            // The this@RecentLinkEntity qualifier is needed because a bare title inside apply
            // would refer to the card's own property.
            title = this@RecentLinkEntity.title
            url = this@RecentLinkEntity.url
            timeStamp = this@RecentLinkEntity.timestamp
            description = this@RecentLinkEntity.description
        }
    }
}
