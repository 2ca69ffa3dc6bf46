package app.tv.data.cache

import app.bootstrap.AppBootstrap
import image.defaults.CardImageProvider

/**
 * Reaches the app's card image provider from code that is not handed one.
 */
object ImageProviderHolder {
    fun resolveImageProvider(): CardImageProvider = AppBootstrap.getComponents().getImageProvider()
}
