/*
 * Builds a state-dependent background for TV views: one drawable for the activated state, one for
 * focus, and one fallback for every other state. The Builder stores colour resource ids, a corner
 * radius, a fade time and optional ready-made drawables until build() is called. build() picks,
 * for each state, the drawable that was set, or else makes one from the stored colours. It
 * registers the states in the order activated, focused, default. A StateListDrawable uses the
 * first entry that matches, so an activated view that also has focus shows the activated drawable.
 */
package com.sytaza.feature.android_tv.presentation.ui.shadow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.core.content.ContextCompat;
import common.ui.res.ColorRes;
import common.ui.res.DimenRes;

/**
 * Adds no behaviour of its own to StateListDrawable; instances are filled in by Builder.build().
 */
public class FocusShadowDrawable extends StateListDrawable {

    public static class Builder {

        /**
         * Colour resource ids, resolved through ContextCompat.getColor only inside build() and the
         * shadow setters.
         */
        private int defaultColor;
        private int activatedColor;
        private int cornerRadius;
        private int fadeDuration;
        private Drawable activatedDrawable;
        private Drawable defaultDrawable;
        private Drawable focusedDrawable;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
            // -1 means no activated colour, so build() adds an activated state only if a colour or
            // drawable is set later.
            this.activatedColor = -1;
            // Enter fade in milliseconds, used when the drawable switches to a new state.
            this.fadeDuration = 350;
        }

        public FocusShadowDrawable build() {
            FocusShadowDrawable drawable = new FocusShadowDrawable();

            Drawable activatedState = this.activatedDrawable;
            // An activated drawable that was set wins over activatedColor.
            if(activatedState == null) {
                if(this.activatedColor!=-1) {
                    activatedState = new GradientDrawable();
                    ((GradientDrawable)activatedState).setColor(ContextCompat.getColor(context, this.activatedColor));
                    ((GradientDrawable)activatedState).setCornerRadius(this.cornerRadius);
                }
            }
            // With no activated drawable and no colour, no activated entry exists, so activated
            // views fall through to the focused or default entry.
            if(activatedState!=null) {
                drawable.addState(new int[]{android.R.attr.state_activated},
                        activatedState
                );
            }

            Drawable focusedState = this.focusedDrawable;
            if(focusedState == null) {
                // When no focused drawable was set, the shadow uses the shared focusedBackground,
                // focusedShadowRadius and focusedShadow resources with this builder's corner
                // radius.
                focusedState = ShadowDrawables.create(
                        new ShadowOffset(ContextCompat.getColor(context, ColorRes.focusedBackground), this.cornerRadius),
                        new ShadowSpec(
                                context.getResources().getDimension(DimenRes.focusedShadowRadius),
                                ContextCompat.getColor(context, ColorRes.focusedShadow))
                );
            }
            // The focused entry is always registered, whether it was set or built here.
            drawable.addState(new int[]{android.R.attr.state_focused},
                    focusedState
            );

            Drawable defaultState = this.defaultDrawable;
            // Unlike the activated state, the default state always gets a drawable, built from
            // defaultColor if none was set.
            if(defaultState==null) {
                defaultState = new GradientDrawable();
                ((GradientDrawable)defaultState).setColor(ContextCompat.getColor(context, this.defaultColor));
                ((GradientDrawable)defaultState).setCornerRadius(this.cornerRadius);
            }

            // Added last so it applies only when the activated and focused entries do not match.
            drawable.addState(new int[]{0},
                    defaultState
            );

            drawable.setEnterFadeDuration(this.fadeDuration);

            return drawable;
        }

        /**
         * Use {@link Builder#setFocusedDrawable(Drawable)} for custom shadow drawable
         * @param cornerRadius corner radius
         * @param blurRadius shadow size
         * @param color shade color
         * @param defaultColor background color
         */
        public Builder setFocusedShadowLayer(int cornerRadius, float blurRadius, int color, int defaultColor) {
            // color and defaultColor here are resource ids, like the builder's other colours.
            ShadowSpec shadowSpec = new ShadowSpec(blurRadius, ContextCompat.getColor(context, color));
            RoundRectShadowDrawable focusedState = new RoundRectShadowDrawable();
            focusedState.withEdgeSize(cornerRadius).withStyle(shadowSpec);

            GradientDrawable bg = new GradientDrawable();
            bg.setColor(ContextCompat.getColor(context, defaultColor));
            bg.setCornerRadius(cornerRadius);

            // LayerDrawable draws its layers in array order, so the background is painted over the
            // shadow.
            this.focusedDrawable = new LayerDrawable(new Drawable[]{
                    focusedState,
                    bg
            });
            return this;
        }

        /**
         * Use {@link Builder#setFocusedDrawable(Drawable)} for custom shadow drawable
         * @param shadowPadding corner radius of the focused state
         * @param color background color of the focused state
         * @param size shadow size
         * @param shadowColor shade color
         */
        public Builder setFocusedShadow(int shadowPadding, int color, float size, int shadowColor) {
            // Replaces any focused drawable set earlier; whichever focused setter runs last
            // decides the result.
            this.focusedDrawable = ShadowDrawables.create(
                    new ShadowOffset(ContextCompat.getColor(context, color), shadowPadding),
                    new ShadowSpec(size, ContextCompat.getColor(context, shadowColor))
            );

            return this;
        }

        public Builder setFocusedDrawable(Drawable focusedDrawable) {
            this.focusedDrawable = focusedDrawable;
            return this;
        }

        public Builder setDefaultColor(int defaultColor) {
            this.defaultColor = defaultColor;
            return this;
        }

        /**
         * Takes precedence over defaultColor in build().
         */
        public Builder setDefaultDrawable(Drawable defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
            return this;
        }

        public Builder setActivatedColor(int activatedColor) {
            // Passing -1 turns the colour-built activated state back off.
            this.activatedColor = activatedColor;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setActivatedDrawable(Drawable activatedDrawable) {
            this.activatedDrawable = activatedDrawable;
            return this;
        }

        public Builder setFadeDuration(int timeMillis) {
            this.fadeDuration = timeMillis;
            return this;
        }
    }
}
