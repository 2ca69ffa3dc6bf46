/*
 * Hosts the TV home screen: a vertical DpadRecyclerView that puts a card adapter for the search
 * area above a row adapter of card lists, fed from an activity-scoped HomePageViewModel.
 * onViewCreated builds the adapters and observes selectedIndex, which submits or refreshes rows
 * and releases the postponed enter transition. Clicks, long clicks and numbered actions come back
 * through DataCallback. They open the web view, log a tracking event, or ask HomeLauncherActivity
 * for a dialog, the QR code or voice input. Voice results flow through voiceListener into the
 * search box and, when they yield a URL, into the web view.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.resources.tv.R
import app.bootstrap.AppBootstrap
import app.tv.dpadscroll.CallBackWrapper
import app.tv.dpadscroll.DpadScrollConfigurator
import app.tv.dpadscroll.ListConfig
import app.tv.dpadscroll.ScrollPositionStore
import app.tv.home.HomePageViewModel
import app.tv.voice.BrowserUtils
import app.tv.voice.TrackingEvents
import app.tv.voice.VoiceSearch
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.HomeLauncherActivity
import com.sytaza.feature.android_tv.presentation.ui.callback.DataCallback
import com.sytaza.feature.android_tv.presentation.ui.callback.FocusCallback
import com.sytaza.feature.android_tv.presentation.ui.customview.BaseFragment
import com.sytaza.feature.android_tv.presentation.ui.customview.HomeSearchTextView
import com.sytaza.feature.android_tv.presentation.ui.customview.VoiceSearchTextView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.UnboundViewPool
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup

class HomeFragment : BaseFragment(R.layout.fragment_home), DataCallback<CardModel> {

    /**
     * Scoped to the activity in onViewCreated, so it is shared with anything else that uses the
     * same activity as owner.
     */
    private lateinit var mViewModel: HomePageViewModel
    /**
     * Read only once, when onViewCreated wraps it in rowListener, so setNavigationCallback must
     * run before the view is created to have any effect.
     */
    private var navigationCallback: FocusCallback? = null
    /**
     * True from startVoiceSearch until the first RMS update, which stops the pulse animation so
     * the level-driven scale can take over.
     */
    private var voiceSearchActive = false

    private lateinit var mRecyclerView: DpadRecyclerView
    private lateinit var searchAdapter: HomeCardAdapter
    private var rowListener: CallBackWrapper? = null
    /**
     * One store shared by every row through HomeRowAdapter.
     */
    private val stateHolder = ScrollPositionStore()

    // Last selected row, restored when the list is set up again
    private var lastSelectedPosition = RecyclerView.NO_POSITION

    /**
     * These two views are looked up in startVoiceSearch, and voiceListener and resetSearchBox use
     * them, so neither may run before a voice search has started.
     */
    private lateinit var tvVoiceSearch: VoiceSearchTextView
    private lateinit var tvSearchBox: HomeSearchTextView
    /**
     * Loaded at the end of onViewCreated; startVoiceSearch needs it already loaded.
     */
    private lateinit var infiniteAnimation: Animation

    private val voiceListener = object : VoiceSearch.Callback {
        override fun onReadyForSpeech() {}

        override fun onRmsChanged(rmsdB: Float) {
            if (voiceSearchActive) {
                voiceSearchActive = false
                tvVoiceSearch.clearAnimation()
            }
            val scale = BrowserUtils.computeScale(rmsdB, 1.1f)
            tvVoiceSearch.scaleX = scale
            tvVoiceSearch.scaleY = scale
        }

        override fun onError(error: Int) {
            resetSearchBox()
            Toast.makeText(context, BrowserUtils.speechErrorMessage(error), Toast.LENGTH_SHORT).show()
        }

        // Shows interim recognition text live in the search box; onResult or onError later put the
        // default label back.
        override fun onPartialResult(text: String) {
            tvSearchBox.setText(text)
        }

        // Null text and text that maps to an empty URL each end in a toast; only a non-empty URL
        // opens the web view.
        override fun onResult(text: String?) {
            resetSearchBox()
            if (text == null) {
                Toast.makeText(context, "Can not recognize", Toast.LENGTH_SHORT).show()
            } else {
                val url = BrowserUtils.toSearchUrl(text)
                if (url.isEmpty()) {
                    Toast.makeText(context, R.string.no_result, Toast.LENGTH_SHORT).show()
                    return
                }
                AppBootstrap.getComponents().openWebViewActivity(url, requireActivity())
            }
        }
    }

    /**
     * Does nothing unless the fragment is hosted by HomeLauncherActivity, which owns the voice
     * input. The views are found again on each start, and the pulse animation and voice mode are
     * set before input begins, so the first callbacks see them.
     */
    private fun startVoiceSearch() {
        if (activity !is HomeLauncherActivity) return
        tvVoiceSearch = requireView().findViewById(R.id.tv_voice_search)
        tvSearchBox = requireView().findViewById(R.id.search_box)
        tvVoiceSearch.startAnimation(infiniteAnimation)
        voiceSearchActive = true
        tvVoiceSearch.enterVoiceSearchMode()
        (activity as HomeLauncherActivity).startVoiceInput(voiceListener)
    }

    private fun resetSearchBox() {
        tvVoiceSearch.exitVoiceSearchMode()
        tvSearchBox.setText(R.string.text_search)
    }

    /**
     * Spacing goes only to view holders whose itemViewType is 0. A remembered selection is applied
     * before the listener is added, and the listener keeps lastSelectedPosition current. Fragment
     * fields outlive its view, so a new view for this same fragment restores the row.
     */
    private fun setupRecyclerView(rv: DpadRecyclerView) {
        val spacing = DpadLinearSpacingDecoration.create(rv.resources.getDimensionPixelOffset(R.dimen.default_row_spacing), 0)
        spacing.setSpacingLookup(object : DpadSpacingLookup {
            override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, i: Int): Boolean = viewHolder.itemViewType == 0
        })
        rv.addItemDecoration(spacing)
        if (lastSelectedPosition != RecyclerView.NO_POSITION)
            rv.setSelectedPosition(lastSelectedPosition)
        rv.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(recyclerView: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, adapterPosition: Int) {
                lastSelectedPosition = position
            }
        })
        // Passes a lambda rather than a value so the half-width is read when it is invoked; at
        // this point the list has not been laid out and its width is still 0.
        DpadScrollConfigurator().configure(rv, { rv.width / 2 })
    }

    private fun showNotice() {
        Toast.makeText(context, R.string.share_data_notice, Toast.LENGTH_SHORT).show()
    }

    /**
     * Steps run in order: the list is set up, then rowListener wraps the navigation callback and
     * this fragment, and both adapters share that listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transition is held until the observer below has data; startPostponedEnterTransition
        // runs on the parent's next pre-draw.
        postponeEnterTransition()
        val owner = requireActivity()
        mViewModel = ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(HomePageViewModel::class.java)
        mRecyclerView = view.findViewById(R.id.home_page_recyclerview)
        setupRecyclerView(mRecyclerView)
        rowListener = CallBackWrapper(navigationCallback, this)
        val rowCfg = ListConfig(showOverlay = false, animateFocusChanges = true, callBackWrapper = rowListener)
        // One pool is handed to every row, so the inner card lists reuse each other's views.
        val pool = UnboundViewPool()
        val modelListAdapter = HomeRowAdapter(stateHolder, rowCfg, pool)
        searchAdapter = HomeCardAdapter(rowListener)
        // isolateViewTypes keeps the card adapter's and row adapter's view types from colliding,
        // so a holder from one is never bound by the other.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
        val concatAdapter = ConcatAdapter(config, searchAdapter, modelListAdapter)
        mRecyclerView.setAdapter(concatAdapter)
        // Captured by the observer lambda, so the full card list is submitted only on the first
        // emission.
        var isFirstLoad = true
        if (!isDetached()) {
            mViewModel.selectedIndex.observe(viewLifecycleOwner) { pos ->
                if (isFirstLoad) {
                    modelListAdapter.submitList(mViewModel.cards.toMutableList())
                    isFirstLoad = false
                }
                // Example: pos 3 calls notifyItemChanged(3). Pos 4 resubmits the whole list
                // instead and sets selectedIndex to 2, which makes LiveData run this observer
                // again and then call notifyItemChanged(2). A value of -1 changes nothing.
                if (pos != -1) {
                    if (pos != 4) {
                        modelListAdapter.notifyItemChanged(pos)
                    } else {
                        modelListAdapter.submitList(mViewModel.cards.toMutableList())
                        mViewModel.selectedIndex.setValue(2)
                    }
                }
                (view.parent as? ViewGroup)?.doOnPreDraw { startPostponedEnterTransition() }
            }
        }
        infiniteAnimation = AnimationUtils.loadAnimation(context, R.anim.infinite_scale_anim)
    }

    /**
     * Shows the notice and opens the card's URL for every card; only card types 4, 2 and 3 also
     * log an event, each to its own tracker.
     */
    override fun onCardClick(item: CardModel) {
        showNotice()
        AppBootstrap.getComponents().openWebViewActivity(item.url, requireActivity())
        when (item.cardType) {
            4 -> TrackingEvents.suggestedLinks.log(mapOf(BrowserUtils.getBrowserIdPair(), "url" to item.url))
            2 -> TrackingEvents.mobileLinks.log(mapOf(BrowserUtils.getBrowserIdPair(), "url" to item.url))
            3 -> TrackingEvents.browseWeb.log(mapOf(BrowserUtils.getBrowserIdPair(), "url" to item.url))
            else -> {}
        }
    }

    /**
     * Passes the row index, the card and the list so the activity can show its action dialog.
     */
    override fun onCardLongClick(rowIndex: Int, item: CardModel) {
        (activity as HomeLauncherActivity).showItemActionDialog(rowIndex, item, mRecyclerView)
    }

    fun setNavigationCallback(navigationViewCallback: FocusCallback) {
        this.navigationCallback = navigationViewCallback
    }

    /**
     * Types 1 and 5 show the notice and open the web view, 5 through searchWebViewActivity. Type 6
     * starts voice search, and 7 and 8 both open the QR code but log different events. Other
     * values do nothing.
     */
    override fun onAction(type: Int) {
        when (type) {
            1 -> {
                showNotice()
                TrackingEvents.addressBar.log(mapOf(BrowserUtils.getBrowserIdPair()))
                AppBootstrap.getComponents().openWebViewActivity(activity = requireActivity())
            }
            6 -> {
                TrackingEvents.voiceSearch.log(mapOf(BrowserUtils.getBrowserIdPair()))
                startVoiceSearch()
            }
            5 -> {
                showNotice()
                TrackingEvents.urlReceivedFromMobile.log(mapOf(BrowserUtils.getBrowserIdPair()))
                AppBootstrap.getComponents().searchWebViewActivity(activity = requireActivity())
            }
            7 -> {
                TrackingEvents.receiveMobileLink.log(mapOf(BrowserUtils.getBrowserIdPair()))
                (activity as HomeLauncherActivity).openQrCode()
            }
            8 -> {
                TrackingEvents.emptyMobileLinks.log(mapOf(BrowserUtils.getBrowserIdPair()))
                (activity as HomeLauncherActivity).openQrCode()
            }
        }
    }

    /**
     * Does nothing here.
     */
    override fun dismiss() {}
}
