/*
 * Bundles an optional focus callback and an optional card data callback so both can be handed on
 * as one value.
 */
package app.tv.dpadscroll

import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.callback.DataCallback
import com.sytaza.feature.android_tv.presentation.ui.callback.FocusCallback

data class CallBackWrapper(
    val navigationViewCallback: FocusCallback? = null,
    val homePageItemEvent: DataCallback<CardModel>? = null
)
