/*
 * Shows a single card with a search box and three action text views, inflated from
 * home_search_view. Clicks on these views are passed on as numeric action codes to the home page
 * callback of the CallBackWrapper. A D-pad left key-down on the search box or browser view asks
 * the navigation callback to expand the menu. Each holder also tracks focus: it remembers which of
 * its four text views focus last left from to go outside the set, and hands focus back there (or
 * to the search box) when its root gains focus.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.tv.dpadscroll.CallBackWrapper

import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.customview.HomeSearchTextView
import com.sytaza.feature.android_tv.presentation.ui.customview.LightingFocusableTextView
import com.sytaza.feature.android_tv.presentation.ui.customview.VoiceSearchTextView

/**
 * One adapter instance is the key and click listener for every holder, so the view id tells apart
 * which child fired.
 */
class HomeCardAdapter(private val listenerProvider: CallBackWrapper?) : ListAdapter<Int, HomeCardAdapter.CardViewHolder>(DIFF_CALLBACK), View.OnKeyListener, View.OnClickListener {

    companion object {
        /**
         * Items are plain Ints compared by equality for both identity and contents, so equal
         * values are treated as the same, unchanged item.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Int> = object : DiffUtil.ItemCallback<Int>() {

            private fun sameItem(oldItem: Int, newItem: Int): Boolean {
                return oldItem == newItem
            }

            private fun sameContents(oldItem: Int, newItem: Int): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
                return sameItem(oldItem, newItem)
            }

            override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
                return sameContents(oldItem, newItem)
            }

        }
    }

    /**
     * Binding only attaches listeners and reads nothing from the item at position. The voice
     * search and receive-link views get no key listener, so D-pad left on them does not expand the
     * menu.
     */
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.searchBox.setOnKeyListener(this)
        holder.searchBox.setOnClickListener(this)
        holder.browserView.setOnKeyListener(this)
        holder.browserView.setOnClickListener(this)
        holder.voiceSearchView.setOnClickListener(this)
        holder.receiveLinkView.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_search_view, parent, false)
        return CardViewHolder(view)
    }

    override fun onViewRecycled(holder: CardViewHolder) {
        super.onViewRecycled(holder)
        holder.reset()
    }

    /**
     * Ids not listed are ignored, and a null listenerProvider or callback makes every click a
     * no-op.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_receive_link -> listenerProvider?.homePageItemEvent?.onAction(7)
            R.id.tv_browser -> listenerProvider?.homePageItemEvent?.onAction(5)
            R.id.tv_voice_search -> listenerProvider?.homePageItemEvent?.onAction(6)
            R.id.search_box -> listenerProvider?.homePageItemEvent?.onAction(1)
        }
    }

    /**
     * Returning false lets the key continue to default handling, so focus still moves left after
     * the menu callback.
     */
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if(keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listenerProvider?.navigationViewCallback?.onMenuExpand()
        }
        return false
    }

    /**
     * Fixed at one card whatever list is submitted.
     */
    override fun getItemCount(): Int = 1

    class CardViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        val searchBox: HomeSearchTextView = root.findViewById(R.id.search_box)

        val browserView: LightingFocusableTextView = root.findViewById(R.id.tv_browser)

        val voiceSearchView: VoiceSearchTextView = root.findViewById(R.id.tv_voice_search)

        val receiveLinkView: LightingFocusableTextView = root.findViewById(R.id.tv_receive_link)

        /**
         * Only used for membership tests against focus-change views.
         */
        private val textViews: Array<AppCompatTextView> = arrayOf(searchBox, browserView, voiceSearchView, receiveLinkView)

        /**
         * Null until focus first leaves the set of text views.
         */
        private var pendingFocusView: View? = null

        init {
            val holder = this
            with(root as ViewGroup) {
                // The root takes focus before its children, so focus entering the card lands on
                // the root and triggers restoreFocus.
                descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
                root.setOnFocusChangeListener { v, hasFocus -> restoreFocus(holder, v, hasFocus) }
                // This listener fires for focus changes anywhere in the window, which is why
                // trackFocusChange checks set membership.
                viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus -> trackFocusChange(holder, oldFocus, newFocus) }
            }
        }

        fun reset() {
        }

        companion object {
            private fun trackFocusChange(holder: CardViewHolder, oldFocus: View?, newFocus: View?) {
                val isFocusIn = holder.textViews.contains(newFocus)
                val isFocusOut = holder.textViews.contains(oldFocus)

                // Only leaving the set writes state. For example, moving from browserView to a
                // view outside the card stores browserView, while moves inside or into the set
                // leave it unchanged.
                if (isFocusOut && isFocusIn) {
                    // in our set, do nothing
                } else if (!isFocusOut && isFocusIn) {
                    // enter our set
                } else if (isFocusOut && !isFocusIn) {
                    // out of our set: remember the view to restore focus to later
                    holder.pendingFocusView = oldFocus
                }
            }

            /**
             * Losing focus is ignored. On gaining focus, apply returns its non-null receiver, so
             * the search box fallback runs only when nothing is pending.
             */
            private fun restoreFocus(holder: CardViewHolder, v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    holder.pendingFocusView?.apply {
                        this.requestFocus()
                    } ?: kotlin.run {
                        holder.searchBox.requestFocus()
                    }
                }
            }
        }
    }
}
