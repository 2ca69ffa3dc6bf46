package com.sytaza.feature.android_tv.presentation.ui.callback

/**
 * The text parameter is non-null; Kotlin callers cannot pass null.
 */
interface TextListener {
    fun onTextChanged(text: String)
}
