/*
 * TV home page ConstraintLayout that refuses focus requests by returning false from requestFocus
 * without calling super.
 */
package com.sytaza.feature.android_tv.presentation.ui.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CcHomePageLayout extends ConstraintLayout {
    public CcHomePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Because super is never called, the descendant focus search that ViewGroup.requestFocus would
     * do is skipped too, so children must be focused directly.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Prevent the container ConstraintLayout receive focus.

        return false;
    }


}
