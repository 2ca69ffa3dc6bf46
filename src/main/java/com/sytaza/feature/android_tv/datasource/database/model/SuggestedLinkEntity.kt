/*
 * A mutable record of a suggested link for Gson. Its five link fields map to JSON keys that start
 * with suggested_, while data1 to data6 keep their own property names as keys.
 */
package com.sytaza.feature.android_tv.datasource.database.model

import com.google.gson.annotations.SerializedName

data class SuggestedLinkEntity( @SerializedName("suggested_id") var id: Int = 0,
                           @SerializedName("suggested_title") var title: String = "",
                           @SerializedName("suggested_description") var description: String? = null,
                           @SerializedName("suggested_url") var url: String = "",
                           @SerializedName("suggested_img_url") var imageUrl: String = "",
                           var data1: Long = 0,
                           var data2: Int = 0,
                           var data3: Int = 0,
                           var data4: String = "",
                           var data5: String = "",
                           var data6: String = "" )
