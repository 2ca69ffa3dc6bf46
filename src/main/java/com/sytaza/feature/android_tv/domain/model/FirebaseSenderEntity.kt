/*
 * Mirrors a sender record from Firebase Realtime Database and converts it to a local SenderEntity.
 */
package com.sytaza.feature.android_tv.domain.model

import app.tv.voice.RelativeTimeFormatter
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

/**
 * Unknown keys are skipped. Defaults on every field provide Firebase's required no-argument
 * constructor.
 */
@IgnoreExtraProperties
data class FirebaseSenderEntity(
    var senderId: String? = null,
    var senderName: String? = null,
    var receiver: String? = null,
    var timestamp: String? = null,
    var senderType: String? = null
) {

    /**
     * Not mapped by Firebase. The receiver is dropped, and the timestamp string is parsed to a
     * Long.
     */
    @Exclude
    fun convertToSenderEntity(): SenderEntity {
        val senderEntity = SenderEntity()
        senderEntity.senderId = senderId
        senderEntity.senderName = senderName
        senderEntity.timestamp = RelativeTimeFormatter.parseLongOrZero(timestamp)
        senderEntity.senderType = senderType
        return senderEntity
    }
}
