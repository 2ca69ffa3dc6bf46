package com.sytaza.feature.android_tv.presentation.ui.callback

/**
 * Generic over the item type; insertItem and removeItem address items by index.
 */
interface DataCallback<T> {

    fun insertItem(position: Int, item: T)

    fun addItem(item: T)

    fun removeItem(position: Int)
}
