/*
 * Overlay that shows a saved card's title, URL and image and offers open-link and delete actions
 * for it. show stores the card, its list position and an anchor view, fills the views and starts a
 * fade-in that also slides the panel in and moves focus to the open-link button. The two buttons
 * forward the stored card to the CardActionListener given through setCallback. A dismiss key or a
 * call to hide starts a fade-out that hands focus back to the anchor and sets the view to GONE
 * when it ends.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.callback.CardActionListener

import app.tv.voice.BrowserUtils
import tv.common.res.R

class DialogItemActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener {

    private lateinit var mDialogView: ConstraintLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mBtnOpenLink: TextView
    private lateinit var mBtnDelete: TextView
    private lateinit var mDialogImageView: ImageView

    /**
     * Null until setCallback is called; the button handlers then do nothing.
     */
    private var callback: CardActionListener? = null

    private lateinit var mFadeIn: Animation
    private lateinit var mFadeOut: Animation
    private lateinit var mSlideInRight: Animation
    private lateinit var mSlideOutLeft: Animation

    /**
     * Set by show; when null, hiding moves focus nowhere.
     */
    private var anchorView: View? = null
    /**
     * Index reported back through onDeleteCard; it stays 0 until the first show.
     */
    private var position: Int = 0
    private var cardModel: CardModel? = null

    /**
     * Children and animations are set up at construction so the lateinit fields exist before show
     * or hide use them.
     */
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.browser_dialog_item_action_view, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack))

        mDialogView = findViewById(R.id.dialog_main_view)
        mTvTitle = findViewById(R.id.dialog_title)
        mTvContent = findViewById(R.id.dialog_content)
        mBtnOpenLink = findViewById(R.id.tv_open_link)
        mBtnDelete = findViewById(R.id.tv_delete_link)
        mDialogImageView = findViewById(R.id.dialog_image_view)

        // An empty listener makes the panel clickable, so clicks on it are consumed there (see
        // onClick).
        mDialogView.setOnClickListener(this)

        mFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        mFadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Clickable with no listener, the backdrop swallows clicks instead of passing them
                // to views beneath it.
                isClickable = true
                setOnClickListener(null)
                // Focus is requested in a posted task, so it runs after show has made the view
                // visible.
                mBtnOpenLink.post {
                    mBtnOpenLink.requestFocus()
                }
                // The panel slide-in runs alongside the fade of the whole view.
                mDialogView.startAnimation(mSlideInRight)
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })

        mFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        mFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // Only when the fade ends is the view removed from layout and made non-clickable;
                // until then isShowing still returns true.
                visibility = GONE
                isClickable = false
            }

            override fun onAnimationStart(animation: Animation) {
                // Focus goes back to the anchor when the fade-out starts, while the overlay is
                // still visible.
                anchorView?.post {
                    anchorView?.requestFocus()
                }
                setOnClickListener(null)
                mDialogView.startAnimation(mSlideOutLeft)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        mSlideInRight = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_in_right)
        mSlideOutLeft = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_out_left)

        mBtnOpenLink.setOnClickListener { view -> onOpenLinkClick(view) }
        mBtnDelete.setOnClickListener { view -> onDeleteClick(view) }
    }

    private fun onOpenLinkClick(view: View?): Unit {
        // This does nothing when the card has no URL. The URL is passed on through onOpenUrl.
        cardModel?.url?.let { url ->
            callback?.onOpenUrl(url)
        }
    }

    private fun onDeleteClick(view: View?): Unit {
        // Does nothing if show was never called; otherwise it reports the position and card from
        // the last show.
        cardModel?.let { card ->
            callback?.onDeleteCard(position, card)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the release of a dismiss key closes a visible dialog and is consumed; the key press
        // and all other keys take the normal dispatch, so the focused button still gets them.
        if (visibility == View.VISIBLE &&
            BrowserUtils.instance.isDismissKey(event.keyCode) &&
            event.action == KeyEvent.ACTION_UP
        ) {
            hide()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun hide() {
        // Visibility changes only when the fade-out ends.
        startAnimation(mFadeOut)
    }

    fun isShowing(): Boolean {
        return visibility == View.VISIBLE
    }

    fun show(position: Int, item: CardModel, anchorView: View?) {
        this.position = position
        this.cardModel = item
        this.anchorView = anchorView

        mTvTitle.text = item.title
        // The content line shows the card's URL.
        mTvContent.text = item.url

        // A drawable already held by the card is used as is; otherwise Glide loads imageUrl and
        // shows the placeholder until it arrives.
        if (item.imageDrawable != null) {
            mDialogImageView.setImageDrawable(item.imageDrawable)
        } else {
            Glide.with(context)
                .asDrawable()
                .load(item.imageUrl)
                .placeholder(R.drawable.browser_ic_image_small_holder)
                .apply(BrowserUtils.instance.getImageOptions())
                .into(mDialogImageView)
        }

        // Made visible before the fade starts, so the animation and the posted focus request act
        // on a shown view.
        visibility = View.VISIBLE
        startAnimation(mFadeIn)
    }

    fun setCallback(callback: CardActionListener?) {
        this.callback = callback
    }

    override fun onClick(v: View) {
        // Consumes clicks on the dialog panel, nothing else to do
    }
}
