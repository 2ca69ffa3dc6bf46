/*
 * A loading indicator that inflates its own layout containing a title, a favicon and a ProgressBar
 * on construction. It exposes simple setters; progress calls pass straight through to the
 * ProgressBar.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import browser.tv.resources.R

class TvProgressBar : ConstraintLayout {

    private lateinit var progressBarText: TextView
    private lateinit var progressBarFavicon: ImageView
    private lateinit var progressBarView: ProgressBar


    /**
     * This is the only constructor, so the views are found and ready as soon as the view is built
     * from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.progressbar_layout, this)
        progressBarText = findViewById(R.id.progressBarText)
        progressBarFavicon = findViewById(R.id.progressBarFavicon)
        progressBarView = findViewById(R.id.progressBarView)
    }

    /**
     * The animated defaults to false. ProgressBar.setProgress(int, boolean) exists only from API
     * 24.
     */
    fun setProgressAnimated(value: Int, animated: Boolean = false) {
        progressBarView.setProgress(value, animated)
    }

    fun getProgress() = progressBarView.progress

    fun setFavicon(icon: Bitmap) {
        progressBarFavicon.setImageBitmap(icon)
    }

    /**
     * Besides the text, this makes the favicon visible; nothing in this class hides it again.
     */
    fun setTitle(title: String) {
        progressBarText.text = title
        progressBarFavicon.visibility = View.VISIBLE
    }

    fun setFavicon(icon: Drawable?) {
        // A null drawable keeps the current icon.
        if (icon == null) return
        progressBarFavicon.setImageDrawable(icon)
    }
}
