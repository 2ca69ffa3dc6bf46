/*
 * A plain mutable record of a sender: nullable id, name and type strings, a timestamp, and six
 * generic data fields that default to zero or empty strings.
 */
package com.sytaza.feature.android_tv.datasource.database.model

data class SenderEntity(var id: Long = 0,
                   var senderId: String? = null,
                   var senderName: String? = null,
                   var senderType: String? = null,
                   var timestamp: Long = 0,
                   var data1: Long = 0,
                   var data2: Int = 0,
                   var data3: Int = 0,
                   var data4: String = "",
                   var data5: String = "",
                   var data6: String = "" )
