/*
 * Extends Refreshable with two card actions: opening a URL and deleting a card from a row.
 */
package com.sytaza.feature.android_tv.presentation.ui.callback

import com.sytaza.feature.android_tv.domain.model.CardModel

interface CardActionListener : Refreshable {

    fun onOpenUrl(url: String)

    fun onDeleteCard(rowIndex: Int, card: CardModel)
}
