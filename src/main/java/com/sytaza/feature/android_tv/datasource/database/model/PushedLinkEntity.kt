/*
 * Maps a pushed link to a row of pushed_link_table and turns it into a card for display. Its
 * description is recomputed from the URL before it is stored.
 */
package com.sytaza.feature.android_tv.datasource.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import app.tv.voice.BrowserUtils
import com.sytaza.feature.android_tv.domain.model.CardModel

/**
 * Rows are keyed by timestamp and url together, so id is a plain column, and two rows count as the
 * same link only when both parts match.
 */
@Entity(tableName = "pushed_link_table", primaryKeys = ["timestamp", "url"])
data class PushedLinkEntity(
    @ColumnInfo(name = "id")
    var id: Long = 0,
    @ColumnInfo(name = "sender")
    var sender: String? = null,
    @ColumnInfo(name = "senderName")
    var senderName: String? = "",
    @ColumnInfo(name = "receiver")
    var receiver: String? = null,
    @ColumnInfo(name = "url")
    var url: String = "",
    @ColumnInfo(name = "title")
    var title: String = "",
    @ColumnInfo(name = "description")
    var description: String? = null,
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0,
    @ColumnInfo(name = "data1")
    var data1: Long = 0,
    @ColumnInfo(name = "data2")
    var data2: Int = 0,
    @ColumnInfo(name = "data3")
    var data3: Int = 0,
    @ColumnInfo(name = "data4")
    var data4: String = "",
    @ColumnInfo(name = "data5")
    var data5: String = "",
    @ColumnInfo(name = "data6")
    var data6: String = ""
) {

    /**
     * Copies only title, url, timestamp, description and senderName; sender, receiver, id and the
     * data fields are not carried over.
     */
    fun convertToCard(): CardModel {
        val cardModel = CardModel()
        cardModel.cardType = 2
        cardModel.title = title
        cardModel.url = url
        cardModel.timeStamp = timestamp
        cardModel.description = description
        cardModel.senderName = senderName
        return cardModel
    }


    /**
     * Overwrites any existing description and returns the same instance.
     */
    fun updateDescription(): PushedLinkEntity {
        description = BrowserUtils.extractSiteName(url)
        return this
    }
}
