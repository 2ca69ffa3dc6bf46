/*
 * Pairs a domain with an image value, both held as mutable strings.
 */
package com.sytaza.feature.android_tv.domain.model

data class DefaultImage(
    var domain: String = "",
    var image: String = ""
)
