/*
 * A navigation overlay for a TV browser with a title, favicon, URL field and home, back, forward,
 * reload and mic buttons, where each click forwards to the NavigationCallback set through
 * setCallback. Each time it is shown, refreshContent reads the title, URL, ad-block count and
 * back/forward availability from that callback. updateNavigationFocus then rebuilds the left/right
 * focus chain around the enabled buttons. Voice events reach it through the object returned by
 * getVoiceSearchCallback, and while the listening flag is set, key events are swallowed and
 * handleBack reports onMicStopped instead of toggling the overlay.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.tv.voice.BrowserUtils
import app.tv.voice.VoiceSearch
import browser.tv.resources.R
import com.sytaza.feature.android_tv.presentation.ui.customview.shadow.LightingFocusableEditText
import com.sytaza.feature.android_tv.presentation.ui.customview.shadow.LightingImageButton

/**
 * Looks up its children by id in initViews, which runs from onFinishInflate; unlike TvProgressBar
 * it never inflates its own content.
 */
class NavigationLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The three properties and canGoBack/canGoForward are read again on every refreshContent and
     * updateNavigationFocus call rather than cached, and onSearch receives the output of
     * BrowserUtils.toSearchUrl, not the raw input.
     */
    interface NavigationCallback {
        fun onSearch(query: String)
        fun onHome()
        fun onBack()
        fun onForward()
        fun onReload()
        fun canGoBack(): Boolean
        fun canGoForward(): Boolean
        val displayUrl: String
        val displayTitle: String
        val adblockCount: Int
        fun onMicStarted()
        fun onMicStopped()
    }

    /* View */
    private lateinit var titleText: TextView
    private lateinit var titleFavicon: ImageView

    private lateinit var urlText: LightingFocusableEditText

    private lateinit var homeButton: LightingImageButton
    private lateinit var backButton: LightingImageButton
    private lateinit var forwardButton: LightingImageButton
    private lateinit var reloadButton: LightingImageButton
    private lateinit var micButton: LightingImageButton

    private lateinit var adblockInfoText: TextView

    /* Data */
    private var callback: NavigationCallback? = null

    /**
     * Loaded in initViews; started on a mic click and cleared either by the first level update or
     * by stopMicListening.
     */
    private lateinit var infiniteAnimation: Animation
    private lateinit var micTitle: TextView

    /**
     * Set on a mic click and cleared only by stopMicListening, which runs on a voice error or
     * result; dispatchKeyEvent and handleBack both branch on it.
     */
    private var listening = false
    /**
     * True only between startMicListening and the first onRmsChanged, so the idle animation is
     * cleared once instead of on every level update.
     */
    private var animating = false
    private val voiceSearchCallback: VoiceSearch.Callback =
        object : VoiceSearch.Callback {
            override fun onReadyForSpeech() {}

            // Resets the mic UI and unlocks key handling, but unlike onResult it leaves the
            // overlay visible.
            override fun onError(errorCode: Int) {
                stopMicListening()
                Toast.makeText(context, BrowserUtils.speechErrorMessage(errorCode), Toast.LENGTH_SHORT).show()
            }

            // A null result yields no search URL and shows a toast; in both branches the overlay
            // hides afterwards.
            override fun onResult(result: String?) {
                stopMicListening()
                val searchUrl = toSearchUrl(result)
                if (searchUrl == null) {
                    Toast.makeText(context, "Can not recognize", Toast.LENGTH_SHORT).show()
                } else {
                    callback?.onSearch(searchUrl)
                }
                hide()
            }

            override fun onPartialResult(partial: String) {
                // Skipping empty partials keeps the URL text already in the field from being
                // blanked.
                if (partial.isEmpty()) return
                urlText.setText(partial)
            }

            override fun onRmsChanged(rmsdB: Float) {
                // The first level update replaces the idle animation with level-based scaling
                if (animating) {
                    animating = false
                    micButton.clearAnimation()
                }
                // The scale set here is reset to 1 in stopMicListening.
                val scale = BrowserUtils.computeScale(rmsdB)
                micButton.scaleX = scale
                micButton.scaleY = scale
            }
        }

    /**
     * Updates only local state and notifies onMicStarted; nothing here starts recognition, so
     * results arrive only through the object returned by getVoiceSearchCallback.
     */
    private fun startMicListening() {
        listening = true
        animating = true
        micButton.startAnimation(infiniteAnimation)
        micButton.isActivated = true
        micTitle.setText(R.string.listening)
        callback?.onMicStarted()
    }

    /**
     * Does not call onMicStopped; that happens only in handleBack.
     */
    private fun stopMicListening() {
        listening = false
        micTitle.setText(R.string.speak)
        micButton.isActivated = false
        micButton.clearAnimation()
        micButton.scaleX = 1f
        micButton.scaleY = 1f
    }

    /**
     * Maps a null recognition result to null so both callers can treat it as "nothing to search".
     */
    private fun toSearchUrl(inputText: String?): String? {
        return if (inputText != null) {
            BrowserUtils.toSearchUrl(inputText)
        } else
            null
    }

    private fun initViews() {
        clipChildren = false
        // Starting INVISIBLE makes the first handleBack take the refresh-and-show branch of
        // restoreFocus.
        hide()
        setBackgroundResource(R.color.navigation_background)
        titleText = findViewById(R.id.titleText)
        titleFavicon = findViewById(R.id.titleFavicon)
        urlText = findViewById(R.id.urlText)
        // Does nothing unless setCallback ran before inflation finished; otherwise setCallback
        // binds later.
        bindCallback()

        homeButton = findViewById(R.id.btn_tv_navigation_home)
        homeButton.setTitleText(findViewById(R.id.navigationHomeTitleText))
        homeButton.setOnClickListener {
            callback?.onHome()
        }

        backButton = findViewById(R.id.btn_tv_navigation_back)
        backButton.setTitleText(findViewById(R.id.navigationBackTitleText))
        backButton.setOnClickListener {
            callback?.onBack()
            hide()
        }

        forwardButton = findViewById(R.id.btn_tv_navigation_forward)
        forwardButton.setTitleText(findViewById(R.id.navigationForwardTitleText))
        forwardButton.setOnClickListener {
            callback?.onForward()
            hide()
        }

        reloadButton = findViewById(R.id.btn_tv_navigation_reload)
        reloadButton.setTitleText(findViewById(R.id.navigationReloadTitleText))
        reloadButton.setOnClickListener {
            callback?.onReload()
            hide()
        }
        micButton = findViewById(R.id.btn_tv_navigation_mic)
        micTitle = findViewById(R.id.tv_navigation_mic_title)
        micButton.setTitleText(micTitle)
        micButton.setOnClickListener {
            startMicListening()
        }
        infiniteAnimation = AnimationUtils.loadAnimation(context, R.anim.infinite_scale_anim)
        // Must follow all five button assignments; with no callback yet both back and forward are
        // disabled, giving the chain home, mic, reload.
        updateNavigationFocus()
        adblockInfoText = findViewById(R.id.tv_adblock_info)
        setAdblockInfo(0)
    }

    /**
     * The listener captures the callback present at bind time, so replacing it goes through
     * setCallback, which rebinds. Input that yields no search URL leaves the overlay open.
     */
    private fun bindCallback() {
        val cb = callback
        if (cb != null) {
            urlText.setCallback { inputText ->
                val searchUrl = toSearchUrl(inputText)
                if (searchUrl != null) {
                    cb.onSearch(searchUrl)
                    hide()
                }
            }
        }
    }

    private fun refreshContent() {
        updateNavigationFocus()
        val cb = callback
        if (cb != null) {
            val adBlockCount = cb.adblockCount
            setAdblockInfo(adBlockCount)
            setTitle(cb.displayTitle)
            urlText.setText(cb.displayUrl)
            titleFavicon.visibility = View.VISIBLE
        }
        // Shown even when no callback is set, in which case the text fields keep their previous
        // contents.
        visibility = VISIBLE
    }

    /**
     * Acts as a toggle: when INVISIBLE it refreshes, shows and focuses the first enabled of back,
     * forward, then home; when VISIBLE or GONE it hides. For example, on a page with no history
     * both back and forward are disabled, so home gets focus.
     */
    private fun restoreFocus() {
        if (visibility == INVISIBLE) {
            refreshContent()
            if (backButton.isEnabled == true && backButton.hasFocus() == false) {
                backButton.requestFocus()
            } else if (forwardButton.isEnabled == true && forwardButton.hasFocus() == false) {
                forwardButton.requestFocus()
            } else if (homeButton.hasFocus() == false) {
                homeButton.requestFocus()
            }
        } else {
            hide()
        }
    }

    private fun setAdblockInfo(adBlockCount: Int) {
        adblockInfoText.text = resources.getString(R.string.adblock_info_label, adBlockCount)
    }

    /**
     * Disabled buttons are left out of the chain; with back disabled and forward enabled, the
     * chain runs forward, home, mic, reload.
     */
    private fun updateNavigationFocus() {
        backButton.isEnabled = callback?.canGoBack() == true
        forwardButton.isEnabled = callback?.canGoForward() == true

        if (backButton.isEnabled == true) {
            if (forwardButton.isEnabled == true) {
                setFocusId(backButton, forwardButton, homeButton, micButton, reloadButton)
            } else {
                setFocusId(backButton, homeButton, micButton, reloadButton)
            }
        } else {
            if (forwardButton.isEnabled == true) {
                setFocusId(forwardButton, homeButton, micButton, reloadButton)
            } else {
                setFocusId(homeButton, micButton, reloadButton)
            }
        }
    }

    // Links the given views left and right for focus navigation in the order passed
    private fun setFocusId(vararg views: View) {
        // updateNavigationFocus always passes at least three views, and the outer ends keep
        // whatever left/right ids they had before.
        if (views.size < 2) return
        for (i in 0 until views.size - 1) {
            views[i].nextFocusRightId = views[i + 1].id
        }
        for (i in 1 until views.size) {
            views[i].nextFocusLeftId = views[i - 1].id
        }
    }

    /**
     * While listening it only notifies onMicStopped. The listening flag stays set until the voice
     * callback reports an error or result.
     */
    fun handleBack() {
        if (listening) {
            callback?.onMicStopped()
        } else {
            restoreFocus()
        }
    }

    fun hide() {
        visibility = INVISIBLE
    }

    /**
     * Unlike restoreFocus, it shows the overlay whatever its current visibility and targets the
     * URL field rather than a button.
     */
    fun showUrlInput() {
        if (urlText.hasFocus() == false) urlText.requestFocus()
        refreshContent()
        urlText.activateEditing()
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // Returning true marks every key as handled without passing it to the children, so the
        // buttons cannot be used during voice input.
        if (listening) return true
        return super.dispatchKeyEvent(keyEvent)
    }

    fun setFavicon(icon: Bitmap) {
        titleFavicon.setImageBitmap(icon)
    }

    fun setFavicon(icon: Drawable?) {
        // A null drawable keeps the current icon.
        if (icon == null) return
        titleFavicon.setImageDrawable(icon)
    }

    fun setTitle(title: String) {
        titleText.text = title
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after super.onFinishInflate so that the children looked up by id already exist.
        initViews()
    }

    fun setCallback(callback: NavigationCallback) {
        this.callback = callback
        bindCallback()
    }

    /**
     * Returns the same instance on every call.
     */
    fun getVoiceSearchCallback(): VoiceSearch.Callback {
        return voiceSearchCallback
    }
}
