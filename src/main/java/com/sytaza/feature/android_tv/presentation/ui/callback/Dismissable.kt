/*
 * Declares a single dismiss callback for components that can be closed.
 */
package com.sytaza.feature.android_tv.presentation.ui.callback

interface Dismissable {

    fun dismiss()
}
