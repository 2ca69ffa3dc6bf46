package com.sytaza.feature.android_tv.presentation.ui.callback

/**
 * Menu expand and collapse requests arrive through separate methods.
 */
interface FocusCallback {

    fun onMenuExpand()

    fun onMenuCollapse()
}
