/*
 * Declares one refresh callback, which CardActionListener inherits alongside its card actions.
 */
package com.sytaza.feature.android_tv.presentation.ui.callback

interface Refreshable {

    fun refresh()
}
