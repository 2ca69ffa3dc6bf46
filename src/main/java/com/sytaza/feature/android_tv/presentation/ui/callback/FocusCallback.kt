package com.sytaza.feature.android_tv.presentation.ui.callback

/**
 * Focus loss and focus gain arrive through separate methods.
 */
interface FocusCallback {

    fun onFocusLost()

    fun onFocusGained()
}
