/*
 * Abstract Fragment that keeps both Fragment constructors and has an empty Dismissable.dismiss,
 * which subclasses override when needed.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.sytaza.feature.android_tv.presentation.ui.callback.Dismissable

abstract class BaseFragment : Fragment, Dismissable {
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun dismiss() {
    }
}
