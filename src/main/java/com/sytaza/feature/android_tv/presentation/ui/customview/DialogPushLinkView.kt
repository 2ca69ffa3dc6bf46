/*
 * Overlay announcing a link pushed by a named sender, with Open link and Close buttons. show logs
 * a tracking event, renders the sender in the title and the URL with its host highlighted, then
 * fades in while the panel slides in and focus moves to the open-link button. Focus changes on
 * either button go through updateFocusState, which scales the button and switches its text and
 * icon tint. Opening logs a second event, passes the shown URL to the CardActionListener and
 * hides; closing or a dismiss key only hides. When the fade-out ends the view is gone and the
 * listener's refresh is called.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.sytaza.feature.android_tv.presentation.ui.callback.CardActionListener

import app.tv.focus.CardScaleUpAnimator
import app.tv.voice.BrowserUtils
import app.tv.voice.TrackingEvents
import tv.common.res.R

import java.net.URI

class DialogPushLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener {

    private lateinit var mDialogView: ConstraintLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mBtnOpenLink: FrameLayout
    private lateinit var mBtnClose: FrameLayout

    private lateinit var mTextViewOpenLink: TextView
    private lateinit var mTextViewClose: TextView

    private var callback: CardActionListener? = null

    private lateinit var mFadeIn: Animation
    private lateinit var mFadeOut: Animation
    private lateinit var mSlideInRight: Animation
    private lateinit var mSlideOutLeft: Animation

    /**
     * Slot 0 scales the close button and slot 1 the open-link button, matching the position
     * argument of updateFocusState.
     */
    private val scaleHelpers = arrayOfNulls<CardScaleUpAnimator>(2)
    /**
     * Slot 0 holds the colorWhite resource used when unfocused, slot 1 the colorOrangeFF6D59
     * resource used when focused; both are filled in initViews before any focus change.
     */
    private val colors = IntArray(2)

    init {
        initViews()
    }

    // Wraps the URL's host (without a leading "www.") in a highlighting font tag
    private fun highlightHost(url: String): String {
        // Any failure, such as a URL that does not parse or has no host, falls back to the whole
        // URL HTML-encoded with no highlight.
        return try {
            val uri = URI(url)
            val host = uri.host.let {
                if (it.startsWith("www.")) it.substring(4) else it
            }
            url.split(host).joinToString(
                "<font face='sans-serif-medium' color='#FFFFFF'>${TextUtils.htmlEncode(host)}</font>"
            ) { TextUtils.htmlEncode(it) }
        } catch (e: Exception) {
            TextUtils.htmlEncode(url)
        }
    }

    private fun hide() {
        startAnimation(mFadeOut)
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.browser_dialog_push_link, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack))
        // Lets the overlay itself hold focus, so dispatchKeyEvent can see dismiss keys.
        isFocusable = true

        colors[0] = ContextCompat.getColor(context, R.color.colorWhite)
        colors[1] = ContextCompat.getColor(context, R.color.colorOrangeFF6D59)

        mDialogView = findViewById(R.id.dialog_main_view)
        mTvTitle = findViewById(R.id.dialog_title)
        mTvContent = findViewById(R.id.dialog_content)
        mBtnOpenLink = findViewById(R.id.btn_open_link)
        mBtnClose = findViewById(R.id.btn_close)
        mTextViewOpenLink = findViewById(R.id.tv_open_link)
        mTextViewClose = findViewById(R.id.tv_close)

        mDialogView.setOnClickListener(this)

        mFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        mFadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isClickable = true
                // Clickable with no listener, the backdrop swallows clicks instead of passing them
                // to views beneath it.
                setOnClickListener(null)
                mBtnOpenLink.post {
                    mBtnOpenLink.requestFocus()
                }
                mDialogView.startAnimation(mSlideInRight)
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })

        mFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        mFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                visibility = GONE
                isClickable = false
                // Runs at the end of every hide, whether from Close, Open link or a dismiss key.
                callback?.refresh()
            }

            override fun onAnimationStart(animation: Animation) {
                // Unlike show, hiding requests no focus for any view.
                setOnClickListener(null)
                mDialogView.startAnimation(mSlideOutLeft)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        mSlideInRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
        mSlideOutLeft = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)

        mBtnClose.setOnFocusChangeListener { view, focus -> onCloseFocusChange(view, focus) }
        mBtnOpenLink.setOnFocusChangeListener { view, focus -> onOpenLinkFocusChange(view, focus) }

        mBtnClose.setOnClickListener { view -> onCloseClick(view) }
        CardScaleUpAnimator.run {
            // Both buttons get the same 1.05f factor; run only scopes the block.
            scaleHelpers[0] = CardScaleUpAnimator(mBtnClose, 1.05f)
            scaleHelpers[1] = CardScaleUpAnimator(mBtnOpenLink, 1.05f)
        }
        mBtnOpenLink.setOnClickListener { view -> onOpenLinkClick(view) }
    }

    private fun onCloseFocusChange(view: View?, hasFocus: Boolean) {
        updateFocusState(hasFocus, mTextViewClose, 0)
    }

    private fun onOpenLinkFocusChange(view: View?, hasFocus: Boolean) {
        updateFocusState(hasFocus, mTextViewOpenLink, 1)
    }

    private fun onCloseClick(view: View?) {
        hide()
    }

    private fun onOpenLinkClick(view: View?): Unit {
        // The logged URL is the plain text of the content view, which is the URL after fromHtml
        // has dropped the highlight tag and decoded the entities.
        TrackingEvents.notificationOpen.send(
            mapOf(
                BrowserUtils.instance.getBrowserIdPair(),
                "url" to mTvContent.text.toString()
            )
        )
        // The callback runs before hide, so the listener still sees the dialog as visible.
        callback?.onOpenUrl(mTvContent.text.toString())
        hide()
    }

    private fun updateFocusState(hasFocus: Boolean, textView: TextView, position: Int) {
        // A focused button scales up and turns its text and icon to colors[1]; losing focus scales
        // it down and restores colors[0].
        if (hasFocus) {
            scaleHelpers[position]?.scaleUp()
            textView.setTextColor(colors[1])
            // Expects the text view to have a start compound drawable, whose tint follows the text
            // color.
            textView.compoundDrawablesRelative.get(0).setTint(colors[1])
        } else {
            scaleHelpers[position]?.scaleDown()
            textView.setTextColor(colors[0])
            textView.compoundDrawablesRelative.get(0).setTint(colors[0])
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only the release of a dismiss key closes a visible dialog and is consumed; the key
        // press, null events and all other keys take the normal dispatch.
        if (visibility == View.VISIBLE &&
            event != null &&
            BrowserUtils.instance.isDismissKey(event.keyCode) &&
            event.action == KeyEvent.ACTION_UP
        ) {
            hide()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun isShowing(): Boolean {
        return visibility == View.VISIBLE
    }

    fun show(sender: String, url: String) {
        // A history-links event is sent on every show, before any button is pressed.
        TrackingEvents.historyLinks.send(
            mapOf(
                BrowserUtils.instance.getBrowserIdPair(),
                "url" to url
            )
        )

        // The sender is HTML-encoded so characters such as < or & show as text; the push_link
        // string follows without encoding.
        val titleHtml = "<font face='sans-serif-medium' color='#FFFFFF'>${TextUtils.htmlEncode(sender)}</font> ${context.getString(
            R.string.push_link
        )}"
        mTvTitle.setText(Html.fromHtml(titleHtml), TextView.BufferType.SPANNABLE)
        mTvContent.setText(Html.fromHtml(highlightHost(url)), TextView.BufferType.SPANNABLE)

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
