/*
 * Holds the suggested links that Gson reads from the JSON key list_suggested, with an empty list
 * as the default.
 */
package com.sytaza.feature.android_tv.datasource.database.model

import com.google.gson.annotations.SerializedName

data class ListSuggestedLinkEntity(
    @SerializedName("list_suggested") var listSuggestedLink: List<SuggestedLinkEntity> = emptyList()
)
