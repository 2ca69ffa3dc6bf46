/*
 * Groups CardModel items under an id and title, with no defaults.
 */
package com.sytaza.feature.android_tv.domain.model

data class ListCardModel(
    var id: Long,
    var title: String,
    var items: List<CardModel>
)
