/*
 * Menu row built from an inflated layout holding an icon, a title and an indicator, whose look
 * depends on focus and on shared state in BrowserUtils.instance. Setup reads the icon, title and
 * tag from attributes and uses LevelListDrawables for the icon and background, switching their
 * level between 0 and 1. The FocusCallback expand and collapse methods call updateFocusState and
 * fade the title in or out. updateSelectedState acts only while the menu is expanded and reports
 * checked entries through fragmentChangeListener, and resetState puts the background back to level
 * 0. The view is its own key listener and consumes certain D-pad keys.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.LevelListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.feature.tv.R
import app.tv.voice.BrowserUtils
import com.sytaza.feature.android_tv.presentation.ui.callback.FocusCallback
import com.sytaza.feature.android_tv.presentation.ui.callback.TextListener

/**
 * Menu entry with icon, title and indicator. It counts as selected when
 * BrowserUtils.instance.selectedMenuHeaderId holds this view's id.
 */
class MenuHeaderView constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs), FocusCallback, View.OnClickListener, View.OnKeyListener {
    private lateinit var mMenuTitleTextView: TextView
    private lateinit var mIndicatorView: View
    private lateinit var mMenuImage: AppCompatImageView
    private var iconDrawable: LevelListDrawable? = null
    private var backgroundDrawable: LevelListDrawable? = null
    /**
     * Index 0 is the focused color, 1 the unfocused color and 2 the base color used for a selected
     * but unfocused icon.
     */
    private val titleColors: Array<ColorStateList?> = arrayOfNulls(3)
    /**
     * Receives the view's tag when updateSelectedState checks this entry while the menu is
     * expanded.
     */
    var fragmentChangeListener: TextListener? = null

    init {
        setupViews(context, attrs)
    }

    private fun setupViews(context: Context, attrs: AttributeSet?) {
        // Inflating with this as root adds the layout's children to this ConstraintLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.menuHeader, this)
        setOnKeyListener(this)
        titleColors[0] = AppCompatResources.getColorStateList(context, R.color.colorFocused)
        titleColors[1] = AppCompatResources.getColorStateList(context, R.color.colorUnfocused)
        titleColors[2] = AppCompatResources.getColorStateList(context, R.color.colorBase)

        // The cast requires menuBackground to be a level list; the state methods below pick its
        // level 0 or 1.
        backgroundDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.menuBackground, null) as LevelListDrawable?
        background = backgroundDrawable

        mMenuImage = findViewById(R.id.menu_image)
        mMenuTitleTextView = findViewById(R.id.menu_title)
        mIndicatorView = findViewById(R.id.menu_indicator)

        if (attrs != null) {
            val styles = context.obtainStyledAttributes(attrs, R.styleable.MenuHeaderView)
            // A missing menuIcon yields null and leaves the layout's own image in place; any other
            // drawable type fails the cast.
            iconDrawable = styles.getDrawable(R.styleable.MenuHeaderView_menuIcon) as LevelListDrawable?

            if (iconDrawable != null) {
                mMenuImage.setImageDrawable(iconDrawable)
            }

            val title = styles.getString(R.styleable.MenuHeaderView_menuTitle)

            if (!TextUtils.isEmpty(title)) {
                mMenuTitleTextView.text = title
            }

            // The tag stays null when menuTag is absent, while updateSelectedState casts it to
            // String when an entry is checked.
            val menuTag = styles.getString(R.styleable.MenuHeaderView_menuTag)

            if (!TextUtils.isEmpty(menuTag)) {
                tag = menuTag
            }

            styles.recycle()
        }

        isFocusable = true
        isFocusableInTouchMode = true

        setOnClickListener(this)
    }

    /**
     * Selected means the shared selected id equals this view's id. A focused selected entry gets
     * icon and background level 1, the focused colors and a hidden indicator. An unfocused one
     * gets the base icon tint and a visible indicator and keeps its current title color. Any other
     * entry gets level 0 and the unfocused colors, with the indicator left as it was.
     */
    private fun updateFocusState(hasFocus: Boolean) {
        if (BrowserUtils.instance.selectedMenuHeaderId.get() == this.id) {
            // Selected
            iconDrawable?.level = 1

            if (hasFocus) {
                backgroundDrawable?.level = 1
                mMenuTitleTextView.setTextColor(titleColors[0])
                mMenuImage.imageTintList = titleColors[0]
                mIndicatorView.visibility = GONE
            } else {
                backgroundDrawable?.level = 0
                mMenuImage.imageTintList = titleColors[2]
                mIndicatorView.visibility = VISIBLE
            }
        } else {
            backgroundDrawable?.level = 0
            // Unselected
            iconDrawable?.level = 0
            mMenuTitleTextView.setTextColor(titleColors[1])
            mMenuImage.imageTintList = titleColors[1]
        }
    }

    /**
     * Always drops the background to level 0. Only the selected entry keeps icon level 1 and shows
     * the indicator, with its title color unchanged; every other entry hides the indicator and
     * takes the unfocused colors.
     */
    fun resetState() {
        backgroundDrawable?.level = 0

        if (BrowserUtils.instance.selectedMenuHeaderId.get() == this.id) {
            iconDrawable?.level = 1
            mMenuImage.imageTintList = titleColors[2]
            mIndicatorView.visibility = VISIBLE
        } else {
            iconDrawable?.level = 0
            mMenuTitleTextView.setTextColor(titleColors[1])
            mMenuImage.imageTintList = titleColors[1]
            mIndicatorView.visibility = GONE
        }
    }

    /**
     * When expanded, the indicator is hidden in both cases. Checking gives the focused colors and
     * level 1 on icon and background and reports the tag; unchecking restores the unfocused colors
     * and level 0.
     */
    fun updateSelectedState(checked: Boolean) {
        // Nothing changes while BrowserUtils.instance.menuExpanded is false.
        if (BrowserUtils.instance.menuExpanded.get()) {
            mIndicatorView.visibility = GONE
            if (checked) {
                iconDrawable?.level = 1
                mMenuTitleTextView.setTextColor(titleColors[0])
                mMenuImage.imageTintList = titleColors[0]
                fragmentChangeListener?.onFragmentSelected(tag as String)
                backgroundDrawable?.level = 1
            } else {
                iconDrawable?.level = 0
                mMenuTitleTextView.setTextColor(titleColors[1])
                mMenuImage.imageTintList = titleColors[1]
                backgroundDrawable?.level = 0
            }
        }
    }

    /**
     * Passing true gives the selected entry the focused look; the indicator is then hidden on
     * every entry, since the unselected branch of updateFocusState leaves it unchanged.
     */
    override fun onMenuExpand() {
        this.updateFocusState(true)
        mIndicatorView.visibility = GONE

        // The title becomes visible as the 250 ms fade to full alpha starts, so the fade can be
        // seen; setListener replaces the collapse listener, which the view's shared
        // ViewPropertyAnimator would otherwise keep.
        mMenuTitleTextView.animate()
            .alpha(1.0f)
            .setDuration(250)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)

                    mMenuTitleTextView.visibility = VISIBLE
                }
            })

    }

    /**
     * Consumes D-pad up on the view whose id is menuUp and D-pad down on the view whose id is
     * menuDown, so focus does not move on from them; every other key gets the default handling.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (v != null) {
            if(v.id == R.id.menuUp && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true
            }
            if(v.id == R.id.menuDown && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true
            }
        }
        return false
    }

    /**
     * Passing false makes a selected entry show the base tint and the indicator; the title fades
     * to zero alpha over 250 ms and becomes GONE only when the fade ends, after which it takes no
     * layout space.
     */
    override fun onMenuCollapse() {
        this.updateFocusState(false)
        mMenuTitleTextView.animate()
            .alpha(0.0f)
            .setDuration(250)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    mMenuTitleTextView.visibility = GONE
                }
            })
    }

    override fun onClick(v: View) {
    }
}
