/*
 * Contract for resolving, reloading and caching card images.
 */
package image.defaults

import com.sytaza.feature.android_tv.domain.model.CardModel

interface CardImageProvider {
    fun fillCardImage(cardModel: CardModel): CardModel
    fun refresh()
    fun cacheImages(cardModel: CardModel)
}
