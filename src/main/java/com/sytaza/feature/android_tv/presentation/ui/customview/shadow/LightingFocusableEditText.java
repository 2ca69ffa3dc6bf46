/*
 * Wraps an EditText found among the inflated children inside a focusable shadow frame, so D-pad
 * navigation lands on the frame first and a released select key moves focus into the field and
 * marks the frame activated. After inflation, setup caches the two text colors, attaches the focus
 * and key listeners to the child field and keeps its first compound drawable, whose tint then
 * follows the frame's focus. A released Enter in the field hides the soft keyboard and passes the
 * text to the registered submit listener. When the field loses focus the activated state is
 * cleared, and configureBuilder supplies the background shown while activated.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview.shadow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import com.sytaza.feature.android_tv.presentation.ui.shadow.FocusShadowDrawable;
import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowFrameLayout;

import app.tv.voice.BrowserUtils;
import app.ui.res.R;

public class LightingFocusableEditText extends ShadowFrameLayout {
    private EditText editText;
    private int focusedTextColor, unfocusedTextColor;
    private OnTextSubmitListener callback;
    private Drawable compoundDrawable;

    public LightingFocusableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setup() {
        // A background must already be set, because getBackground() is used without a null check;
        // its state is reset to just enabled.
        getBackground().setState(new int[]{
                android.R.attr.state_enabled
        });
        setFocusable(true);
        setFocusableInTouchMode(true);

        focusedTextColor = getResources().getColor(R.color.focused_text_color, null);
        unfocusedTextColor = getResources().getColor(R.color.unfocused_text_color, null);

        // The inflated layout must contain a child with id edit_text, or editText stays null and
        // the listener calls below throw.
        editText = findViewById(R.id.edit_text);
        editText.setOnFocusChangeListener(focusChangeListener);
        editText.setOnKeyListener(keyListener);

        // Only the first non-null of the start, top, end and bottom drawables is kept; mutate
        // gives it its own state, so tinting it does not affect other users of the same drawable.
        Drawable[] drawables = editText.getCompoundDrawablesRelative();
        for (Drawable d : drawables) {
            if (d != null) {
                compoundDrawable = d;
                compoundDrawable.mutate();
                break;
            }
        }
    }

    private final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        private void selectText() {
            editText.selectAll();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                // Selecting all the text is posted 500 ms after focus and the keyboard request,
                // not done at the moment focus arrives.
                postDelayed(this::selectText, 500);
            } else {
                // Leaving the field ends edit mode, so dispatchKeyEvent consumes the next select
                // key again instead of passing it down.
                setActivated(false);
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setup();
    }

    @Override
    public void configureBuilder(FocusShadowDrawable.Builder builder) {
        Drawable activateDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_edit_text_acitivated, null);
        builder.setActivatedDrawable(activateDrawable);
    }

    private final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up half of Enter acts, so one press submits once; the down event
            // returns false and goes on to normal handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                if (callback != null) callback.onSubmit(String.valueOf(editText.getText()));
                return true;
            }
            return false;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While not activated, a released select key is consumed here and never reaches the
        // children; once activated, every key takes the normal dispatch path to the focused field.
        if (BrowserUtils.INSTANCE.isSelectKey(event) && event.getAction() == KeyEvent.ACTION_UP && !isActivated()) {
            editText.requestFocus();
            setActivated(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Focuses the text field and switches into editing mode.
     */
    public void activateEditing() {
        editText.requestFocus();
        setActivated(true);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // When focus lands on the frame itself, activation is reset and the text and icon take the
        // focused color; when the frame loses focus, both take the unfocused color.
        if (hasFocus) {
            setActivated(false);
            editText.setTextColor(focusedTextColor);
            compoundDrawable.setTint(focusedTextColor);
        } else {
            editText.setTextColor(unfocusedTextColor);
            compoundDrawable.setTint(unfocusedTextColor);
        }
    }

    public void setCallback(OnTextSubmitListener callback) {
        this.callback = callback;
    }

    public interface OnTextSubmitListener {
        void onSubmit(String text);
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
