/*
 * Mirrors a pushed-link record from Firebase Realtime Database and converts it to a local
 * PushedLinkEntity.
 */
package com.sytaza.feature.android_tv.domain.model

import app.tv.voice.RelativeTimeFormatter
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

/**
 * Unknown keys in the record are skipped. Every field has a default, which gives the no-argument
 * constructor Firebase needs.
 */
@IgnoreExtraProperties
data class FirebasePushedLinkEntity(
    var sender: String? = null,
    var senderName: String? = null,
    var receiver: String? = null,
    var title: String = "",
    var url: String = "",
    var timestamp: String? = null
) {
    /**
     * Kept out of Firebase mapping. The timestamp string becomes a Long, and sender and receiver
     * are dropped.
     */
    @Exclude
    fun convertToPushedLinkEntity(): PushedLinkEntity {
        val pushedLinkEntity = PushedLinkEntity()
        pushedLinkEntity.title = title
        pushedLinkEntity.url = url
        pushedLinkEntity.timestamp = RelativeTimeFormatter.parseLongOrZero(timestamp)
        pushedLinkEntity.senderName = senderName
        return pushedLinkEntity
    }
}
