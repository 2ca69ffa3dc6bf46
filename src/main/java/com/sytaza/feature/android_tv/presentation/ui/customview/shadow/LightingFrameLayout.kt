/*
 * Adds nothing to ShadowFrameLayout and only passes context and attrs to its constructor.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview.shadow

import android.content.Context
import android.util.AttributeSet
import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowFrameLayout

class LightingFrameLayout(context: Context, attrs: AttributeSet?) :
    ShadowFrameLayout(context, attrs) {

}
