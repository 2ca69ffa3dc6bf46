/*
 * Shows the card bound for view type 8, with a title, a description and one focusable button. When
 * the button gains focus, all three views go to full opacity, and when it loses focus they dim to
 * 0.6. Pressing Left on the button asks the navigation callback to expand the menu. A click
 * reports the action to the callback passed to bind.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.tv.dpadscroll.CardViewHolder
import app.tv.dpadscroll.ListConfig
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.callback.DataCallback
import com.sytaza.feature.android_tv.presentation.ui.customview.shadow.LightingFocusableTextView
import com.rubensousa.dpadrecyclerview.DpadViewHolder

class EmptyCardViewHolder(root: View, private val config: ListConfig) : CardViewHolder(root),
    DpadViewHolder {

    private val title: TextView = root.findViewById(R.id.empty_title)
    private val description: TextView = root.findViewById(R.id.empty_content)
    private val button: LightingFocusableTextView = root.findViewById(R.id.btn_receive_link)

    override fun bind(item: CardModel, callback: DataCallback<CardModel>?) {
        title.text = item.title
        description.text = item.description

        // Listeners are set on each bind and replace those from the previous card.
        button.setOnFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                title.alpha = 1f
                description.alpha = 1f
                button.alpha = 1f
            } else {
                title.alpha = 0.6f
                description.alpha = 0.6f
                button.alpha = 0.6f
            }
        })

        button.setOnKeyListener(View.OnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                config.callBackWrapper?.navigationViewCallback?.onMenuExpand()
            }
            // Returning false leaves the key to default focus search, so focus can still move left
            // as well.
            false
        })

        // 8 is the view type of the empty card
        button.setOnClickListener {
            // onAction receives the view type, not an adapter position.
            callback?.onAction(8)
        }
    }

    /**
     * Nothing needs undoing, because this holder keeps no animation state between binds.
     */
    override fun recycle() {}
}
