/*
 * Hosts a TV launcher screen: a side menu of three header views next to a container that swaps
 * between home, QR-scan and settings pages. Focus drives the menu: a header gaining focus expands
 * it, focus leaving every header collapses it, and each change updates the shared BrowserUtils
 * flags menuExpanded and selectedMenuHeaderId and animates a guideline percent between 0.1 and
 * 0.25. Dismiss keys pass in turn through voice input, the two hosted dialogs, the QR page and the
 * menu before the task is finished. Pushed links arrive by local broadcast while the activity is
 * started, and initViews must run in onCreate before other code touches the lateinit fields.
 */
package com.sytaza.feature.android_tv.presentation.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.callback.CardActionListener
import com.sytaza.feature.android_tv.presentation.ui.callback.Dismissable
import com.sytaza.feature.android_tv.presentation.ui.callback.FocusCallback
import com.sytaza.feature.android_tv.presentation.ui.callback.TextListener
import com.sytaza.feature.android_tv.presentation.ui.customview.DialogItemActionView
import com.sytaza.feature.android_tv.presentation.ui.customview.DialogPushLinkView
import com.sytaza.feature.android_tv.presentation.ui.customview.MenuHeaderView
import com.sytaza.feature.android_tv.presentation.ui.home.HomeFragment
import com.sytaza.feature.android_tv.presentation.ui.menu.QrScanFragment
import com.sytaza.feature.android_tv.presentation.ui.settings.PlaceholderFragment

import app.tv.home.HomePageViewModel
import app.tv.voice.BrowserUtils
import app.tv.voice.TrackingEvents
import app.tv.voice.VoiceSearch
import app.bootstrap.AppBootstrap
import app.tv.core.common.data.startup.StartupInitializer

import app.launcher.res.R

/**
 * Serves as the callback target for its menu headers, dialogs and pages, and as the focus listener
 * of each menu header.
 */
class HomeLauncherActivity :
    FragmentActivity(),
    FocusCallback,
    TextListener,
    CardActionListener,
    View.OnFocusChangeListener {
    /**
     * Both animators write their current value into this guideline's percent: 0.1 when collapsed,
     * 0.25 when expanded.
     */
    private lateinit var mainGuideline: Guideline
    private lateinit var collapseAnimator: ValueAnimator
    private lateinit var expandAnimator: ValueAnimator

    /**
     * Holds the three menu headers added in initViews; the activity itself is never added, so its
     * own onMenuCollapse is not called from here.
     */
    private var stateListeners: MutableList<FocusCallback> = mutableListOf()
    /**
     * Each page fragment is added once, when it is first created; refresh calls dismiss on all of
     * them.
     */
    private var lifecycleCallbacks: MutableList<Dismissable> = mutableListOf()

    /**
     * Pages are created on first selection and cached, so selecting a page again reuses the same
     * instance.
     */
    private var homeFragment: HomeFragment? = null
    private var qrCodeFragment: QrScanFragment? = null
    private var settingsFragment: PlaceholderFragment? = null

    private val menuHeaders = mutableListOf<MenuHeaderView>()

    private lateinit var pushLinkDialog: DialogPushLinkView
    private lateinit var itemActionDialog: DialogItemActionView
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Three states: true when opened through openQrCode, false when the QR page is selected from
     * the menu while it is not added yet, null otherwise.
     */
    private var isQrCodeReturnToInput: Boolean? = null
    /**
     * Set by openQrCode so that the next focus event from any menu header is skipped entirely: no
     * expand, no collapse and no selected-state update.
     */
    private var ignoreNextFocusChange = false
    private lateinit var homePageViewModel: HomePageViewModel
    private lateinit var fragmentContainer: FrameLayout

    /**
     * True from startVoiceInput until the proxy sees a result or an error; while true,
     * dispatchKeyEvent consumes every key.
     */
    private var voiceInputActive = false
    /**
     * Built during field initialization with this activity, before onCreate runs.
     */
    private val speechHelper: VoiceSearch = VoiceSearch(this)
    
    /**
     * Expanding calls onMenuExpand on every listener; collapsing calls onMenuCollapse. The animator
     * start callbacks notify the same listeners again, so listeners should tolerate repeated
     * calls.
     */
    private fun notifyExpandListeners() {
        stateListeners.forEach { it.onMenuExpand() }
    }

    private fun notifyCollapseListeners() {
        stateListeners.forEach { it.onMenuCollapse() }
    }

    /**
     * Entry point for pages; itemActionDialog exists only after initViews, so this must not be
     * called earlier.
     */
    fun showItemActionDialog(
        itemType: Int,
        model: CardModel,
        focusedView: View?
    ) {
        itemActionDialog.show(itemType, model, focusedView)
    }

    /**
     * Switches to the QR page, marks the QR header as selected and focuses it without expanding
     * the menu, then gives initial focus to the QR page once the transaction reaches the back
     * stack.
     */
    fun openQrCode() {
        // Set to true before switching fragments so the "qrCode" branch of onFragmentSelected keeps it
        // and does not replace it with false.
        isQrCodeReturnToInput = true;
        onFragmentSelected("qrCode")
        // Index 1 is the scan header because setupMenuHeaders receives home, scan and settings in
        // that order.
        BrowserUtils.selectedMenuHeaderId.set(menuHeaders[1].id)
        menuHeaders.forEach { it.resetState() }
        ignoreNextFocusChange = true
        menuHeaders[1].requestFocus()
        // replaceFragment always adds to the back stack, so this listener fires when the
        // transaction executes and then removes itself, running only once.
        val callback = object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                qrCodeFragment?.requestInitialFocus()
                supportFragmentManager.removeOnBackStackChangedListener(this)
            }
        }
        supportFragmentManager.addOnBackStackChangedListener(callback)
    }

    /**
     * Appends without checking for duplicates; a listener added twice is notified twice.
     */
    private fun addStateListeners(vararg listeners: FocusCallback) {
        stateListeners.addAll(listeners)
    }

    /**
     * Integer math multiplies before dividing, so a 1920 px wide display gives 1920 * 90 / 100 =
     * 1728 px.
     */
    private fun applyContainerWidth() {
        val width = resources.displayMetrics.widthPixels * 90 / 100
        val params = fragmentContainer.layoutParams
        params.width = width
        fragmentContainer.layoutParams = params
    }

    /**
     * Does nothing while the menu is collapsed. The tracking event is sent only when the QR page
     * is added and was picked from the menu (flag false), and clearing the flag to null keeps it
     * from being sent again for that selection.
     */
    private fun collapseMenu() {
        if (BrowserUtils.menuExpanded.get()) {
            BrowserUtils.menuExpanded.set(false)
            notifyCollapseListeners()
            collapseAnimator.start()
            qrCodeFragment?.let {
                if (it.isAdded() && isQrCodeReturnToInput == false) {
                    isQrCodeReturnToInput = null
                    TrackingEvents.sidebarReceiveMobileLink.send(listOf(BrowserUtils.getBrowserIdPair()))
                }
            }
        }
    }

    /**
     * Returns true only when the menu actually went from collapsed to expanded; already expanded,
     * or any exception, gives false. Callers read false as "nothing expanded": refresh then
     * refocuses the saved header and dispatchKeyEvent finishes the task.
     */
    private fun expandMenu(): Boolean {
        try {
            if (BrowserUtils.menuExpanded.get()) {
                return false
            }
            BrowserUtils.menuExpanded.set(true)
            // selectedMenuHeaderId holds the id of the last focused menu header, so expanding returns
            // focus to it.
            val savedViewId = BrowserUtils.selectedMenuHeaderId.get()
            val view: View? = findViewById(savedViewId)
            view?.takeIf { !it.isFocused }?.requestFocus()
            notifyExpandListeners()
            expandAnimator.start()
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun getSpeechHelper() = speechHelper

    /**
     * The flag is updated before the switch. Any other name clears it. For "qrCode" with the flag
     * null, it becomes false only if the fragment exists but is not added; when qrCodeFragment is
     * still null the safe call yields null, so the flag stays null. An unknown name matches no
     * branch and only clears the flag.
     */
    override fun onFragmentSelected(fragmentName: String) {
        if (fragmentName != "qrCode") {
            isQrCodeReturnToInput = null
        }
        if (fragmentName == "qrCode" && isQrCodeReturnToInput == null) {
            if (qrCodeFragment?.isAdded() == false) {
                isQrCodeReturnToInput = false
            }
        }
        when (fragmentName) {
            "home" -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment().apply {
                        // Gives the home page this activity as its navigation callback.
                        setNavigationCallback(this@HomeLauncherActivity)
                    }
                    lifecycleCallbacks.add(homeFragment!!)
                }
                replaceFragment(homeFragment!!, "home")
            }
            "settings" -> {
                if (settingsFragment == null) {
                    settingsFragment = PlaceholderFragment()
                    lifecycleCallbacks.add(settingsFragment!!)
                }
                replaceFragment(settingsFragment!!, "settings")
            }
            "qrCode" -> {
                if (qrCodeFragment == null) {
                    qrCodeFragment = QrScanFragment().apply {
                        lifecycleCallbacks.add(this)
                    }
                }
                replaceFragment(qrCodeFragment!!, "qrCode")
            }
        }
    }


    /**
     * Every switch is added to the back stack, so the stack grows with each selection. The tag
     * lets isQrCodeFragmentActive find the QR page by "qrCode".
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
        transaction.replace(R.id.fragment_holder, fragment, tag)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Reaches only pages created so far; pages never selected are not in the list.
     */
    private fun notifyCallbacks() {
        lifecycleCallbacks.forEach { it.dismiss() }
    }

    private fun initViews() {
        // Fresh lists are set here, so listeners from any earlier state are dropped.
        stateListeners = mutableListOf()
        lifecycleCallbacks = mutableListOf()

        mainGuideline = findViewById(R.id.main_guideline)
        fragmentContainer = findViewById(R.id.fragment_holder)

        // The container needs its layout params here, so this runs after fragment_holder is found.
        applyContainerWidth()

        pushLinkDialog = findViewById(R.id.dialog_push_link)
        itemActionDialog = findViewById(R.id.dialog_action_item)

        pushLinkDialog.setCallback(this)
        itemActionDialog.setCallback(this)

        val homePageMenu = findViewById<MenuHeaderView>(R.id.menu_home_page)
        val scanQrMenu = findViewById<MenuHeaderView>(R.id.menu_scan_qr)
        val settingsMenu = findViewById<MenuHeaderView>(R.id.menu_settings)

        val logoView = findViewById<ImageView>(R.id.logo)

        // Argument order sets menuHeaders indices, which openQrCode relies on.
        setupMenuHeaders(homePageMenu, scanQrMenu, settingsMenu)


        val requestBuilder =
            Glide.with(this)
                .load(R.drawable.logo)
                .transition(DrawableTransitionOptions.withCrossFade())
        // Crossfades the logo in, using the image options shared through BrowserUtils.
        requestBuilder.apply(BrowserUtils.getImageOptions()).into(logoView)

        // Home is the initial selection, so the first expand returns focus to the home header.
        BrowserUtils.selectedMenuHeaderId.set(homePageMenu.id)

        if (!homePageMenu.isFocused) {
            homePageMenu.requestFocus()
        }

        addStateListeners(homePageMenu, scanQrMenu, settingsMenu)

        // The home page is shown first and pushed onto the back stack like any other selection.
        onFragmentSelected("home")

        createAnimators()
        // NewInstanceFactory builds the model through its no-argument constructor.
        homePageViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomePageViewModel::class.java)
        homePageViewModel.loadState.observe(this) {
            // When first is true, the user sees a toast and an open action dialog closes; writing
            // back (false, 0) makes the observer run once more as a no-op, so redelivering the old
            // value cannot repeat the toast.
            if (it.first) {
                Toast.makeText(this, R.string.action_done, Toast.LENGTH_SHORT).show()
                if (itemActionDialog.visibility == View.VISIBLE) {
                    itemActionDialog.hide()
                }
                homePageViewModel.loadState.setValue(Pair(false, 0))
            }
        }

    }


    /**
     * Registers each header for page selection and focus changes, then focuses the first one if it
     * is not already focused.
     */
    private fun setupMenuHeaders(vararg headers: MenuHeaderView) {
        headers.forEach { header ->
            menuHeaders.add(header)
            header.fragmentChangeListener = this
            header.setOnFocusChangeListener(this)
        }

        if (!menuHeaders.get(0).isFocused) {
            menuHeaders.get(0).requestFocus()
        }
    }

    /**
     * Both run 350 ms with a decelerating curve. Their start listeners notify listeners again
     * after expandMenu or collapseMenu already did, so each header sees the event twice.
     */
    private fun createAnimators() {
        collapseAnimator = ValueAnimator().apply {
            duration = 350
            setFloatValues(0.25f, 0.1f)
            interpolator = DecelerateInterpolator()
            addUpdateListener { mainGuideline.setGuidelinePercent(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    notifyCollapseListeners()
                }
            })
        }

        expandAnimator = ValueAnimator().apply {
            duration = 350
            setFloatValues(0.1f, 0.25f)
            interpolator = DecelerateInterpolator()
            addUpdateListener { mainGuideline.setGuidelinePercent(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    notifyExpandListeners()
                }
            })
        }
    }

    /**
     * If the menu was already expanded, or expanding failed, focus goes back to the saved header;
     * in every case each created page is then dismissed.
     */
    override fun refresh() {
        if (!expandMenu()) {
            val currentViewId: Int = BrowserUtils.selectedMenuHeaderId.get()
            val currentView = findViewById<View>(currentViewId)
            if (currentView != null && !currentView.isFocused) {
                currentView.requestFocus()
            }
        }
        notifyCallbacks()
    }

    /**
     * Both extras must be present, since the not-null assertions throw when either is missing. An
     * open item dialog closes first so that only the link dialog shows.
     */
    private val pushLinkReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                when (intent.action) {
                    "RECEIVE_PUSHED_LINK" -> {
                        val senderName = intent.getStringExtra("LINK_SENDER")
                        val linkUrl = intent.getStringExtra("LINK_URL")
                        // dismiss opened dialog
                        if (itemActionDialog.isShowing()) {
                            itemActionDialog.hide()
                        }
                        pushLinkDialog.show(senderName!!, linkUrl!!)
                    }

                    else -> {
                    }
                }
            }
        }

    /**
     * Returns what the QR page's handleBack reports when the tagged page is added, so true means
     * the page consumed the key; returns false when no added QR page is found.
     */
    private fun isQrCodeFragmentActive(): Boolean {
        val qrFragmentInContainer =
            supportFragmentManager.findFragmentByTag("qrCode") as QrScanFragment?
        if (qrFragmentInContainer != null && qrFragmentInContainer.isAdded()) {
            return qrFragmentInContainer.handleBack()
        }
        return false
    }

    /**
     * Only the ACTION_UP of a dismiss key takes the custom path; its ACTION_DOWN and every other
     * key go to default dispatch.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        Log.d("devuser", "dispatchKeyEvent home")
        if (voiceInputActive) {
            if (BrowserUtils.isDismissKey(event.keyCode) &&
                event.action == KeyEvent.ACTION_UP
            ) {
                getSpeechHelper().cancel()
            }
            // Consume every key while voice input is active
            return true
        }
        if (BrowserUtils.isDismissKey(event.keyCode) &&
            event.action == KeyEvent.ACTION_UP
        ) {
            // If any hosted dialog is visible, let it handle the dismiss
            if (pushLinkDialog.isShowing()) {
                return super.dispatchKeyEvent(event)
            }
            if (itemActionDialog.isShowing()) {
                return super.dispatchKeyEvent(event)
            }
            // When the menu is already expanded, expandMenu returns false and the whole task
            // finishes; when expanding succeeds, the event still falls through to default
            // dispatch.
            if (isQrCodeFragmentActive()) return true
            if (!expandMenu()) {
                finishAffinity()
                return true
            }
        }
        // For other keys, proceed with default dispatching
        return super.dispatchKeyEvent(event)
    }

    override fun onOpenUrl(url: String) {
        // Delegates the URL to the app-wide components, which open a web view activity.
        AppBootstrap.getComponents().openWebViewActivity(url, this)
    }

    override fun onMenuExpand() {
        // Lets pages ask for the menu; it stays expanded if it already is.
        expandMenu()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The speech helper sees the result first and returns true when it consumed it; otherwise
        // the default handling runs.
        if (!getSpeechHelper().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, which finds every view by id.
        setContentView(R.layout.activity_home_launcher)
        initViews()
        StartupInitializer.initialize()
    }

    override fun onDestroy() {
        // Drops references to the headers and pages when the activity is destroyed.
        stateListeners.clear()
        lifecycleCallbacks.clear()
        super.onDestroy()
    }

    /**
     * Handles focus gains and losses of menu headers only. A gain records the header as selected
     * and expands a collapsed menu; a loss collapses an expanded menu only when no header reports
     * isFocused.
     */
    override fun onFocusChange(
        v: View,
        hasFocus: Boolean
    ) {
        if (v is MenuHeaderView) {
            if (ignoreNextFocusChange) {
                ignoreNextFocusChange = false
                return
            }
            if (hasFocus) {
                BrowserUtils.selectedMenuHeaderId.set(v.id)
                if (!BrowserUtils.menuExpanded.get()) {
                    if (v.id == R.id.menu_scan_qr) {
                        // Moving to the QR header while the menu is collapsed tells the QR page to
                        // give up focus; the matching call below restores it when focus leaves the
                        // menu from that header.
                        qrCodeFragment?.setPageFocus(false)
                    }
                    expandMenu()
                }
            }
            v.updateSelectedState(hasFocus)
            if (!hasFocus) {
                var anyHasFocus = false
                menuHeaders.forEach {
                    if (it.isFocused) {
                        anyHasFocus = true
                    }
                }
                if (!anyHasFocus) {
                    if (BrowserUtils.menuExpanded.get()) {
                        if (v.id == R.id.menu_scan_qr) {
                            qrCodeFragment?.setPageFocus(true)
                        }
                        collapseMenu()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The speech helper gets the permission result first and returns true when it consumed it;
        // only otherwise does the default handling run.
        if (!getSpeechHelper().onRequestPermissionsResult(
                requestCode,
                grantResults
            )
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStart() {
        super.onStart()
        // Assigned here, not in onCreate, so onStop always unregisters through the instance set in
        // the matching onStart.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(
            pushLinkReceiver,
            IntentFilter("RECEIVE_PUSHED_LINK")
        )
    }

    override fun onStop() {
        super.onStop()
        localBroadcastManager.unregisterReceiver(pushLinkReceiver)
    }

    // ===== CardActionListener implementation =====
    override fun onDeleteCard(
        itemType: Int,
        cardModel: CardModel
    ) {
        // Deletion goes through the view model; its loadState then triggers the toast and closes
        // the dialog in initViews.
        homePageViewModel.deleteCard(itemType, cardModel)
    }

    // Starts voice input; keys are consumed until a result or an error arrives
    fun startVoiceInput(cb: VoiceSearch.Callback) {
        // The flag is set before listening starts, so keys are consumed from that point on.
        voiceInputActive = true
        getSpeechHelper().startListening(RecognitionListenerProxy(cb, this))
    }

    /**
     * Called only by the proxy, to clear the flag.
     */
    private fun setVoiceInputActive(v: Boolean) {
        voiceInputActive = v
    }

    /**
     * Forwards every callback unchanged, but clears the activity's voice flag before passing on a
     * result or an error, so keys flow again by the time the caller's callback runs.
     */
    private class RecognitionListenerProxy(
        private val cb: VoiceSearch.Callback,
        private val ctx: HomeLauncherActivity
    ) : VoiceSearch.Callback {
        override fun onReadyForSpeech() { cb.onReadyForSpeech() }
        override fun onRmsChanged(rmsdB: Float) { cb.onRmsChanged(rmsdB) }
        override fun onPartialResult(partial: String) { cb.onPartialResult(partial) }
        override fun onResult(text: String?) { ctx.setVoiceInputActive(false); cb.onResult(text) }
        override fun onError(code: Int) { ctx.setVoiceInputActive(false); cb.onError(code) }
    }

    /**
     * Left empty: menu collapse is handled through collapseMenu and the focus listener.
     */
    override fun onMenuCollapse() {
    }
}
