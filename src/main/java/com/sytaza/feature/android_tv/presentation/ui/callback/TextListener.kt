package com.sytaza.feature.android_tv.presentation.ui.callback

/**
 * The fragment name is non-null; Kotlin callers cannot pass null.
 */
interface TextListener {
    fun onFragmentSelected(fragmentName: String)
}
