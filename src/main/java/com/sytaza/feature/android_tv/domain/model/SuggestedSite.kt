package com.sytaza.feature.android_tv.domain.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of the suggested-sites JSON (bundled raw file or remote config).
 */
data class SuggestedSite(
    @SerializedName("title") var title: String = "",
    @SerializedName("url") var url: String = "",
    @SerializedName("image") var image: String = ""
)
