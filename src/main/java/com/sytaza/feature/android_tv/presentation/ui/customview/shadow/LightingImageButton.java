/*
 * A shadow view used as an image button that drops to 20% opacity while disabled and can hold a
 * separate title view, whose opacity callers set directly through setTitleVisible.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowView;

public class LightingImageButton extends ShadowView {

    public LightingImageButton(Context context) {
        super(context);
        // The code-only constructor takes the same setup path as the XML constructors, passing
        // null for the attribute set.
        initAttribute(context, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-enabling sets opacity back to 1, so the faded look lasts only while the button is
        // disabled.
        if (enabled) {
            setAlpha(1f);
        }else {
            setAlpha(0.2f);
        }
    }

    public void setTitleText(View t) {
        mTitleText = t;
    }

    /**
     * Does nothing until setTitleText has supplied a view; the alpha is passed to that view
     * unchanged.
     */
    public void setTitleVisible(float alpha) {
        if (mTitleText != null) {
            mTitleText.setAlpha(alpha);
        }
    }

    private View mTitleText;

    public LightingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs);
    }

    public LightingImageButton(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
    }

}
