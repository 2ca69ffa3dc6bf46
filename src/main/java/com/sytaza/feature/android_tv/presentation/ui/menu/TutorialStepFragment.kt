/*
 * Shows one tutorial page: step texts from the arguments, plus an image and a highlighted
 * description chosen by setStepType. setStepType may run before or after the view exists. It
 * stores the image and description ID in fields, applies the image only once the view is built,
 * and leaves the description to updateSecondDescription, which runs again from onViewCreated.
 * onCreateView reads the texts and page number from the arguments set by newInstance.
 * onViewCreated then fills the text views and applies whatever type was stored.
 */
package com.sytaza.feature.android_tv.presentation.ui.menu

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sytaza.feature.android_tv.R

class TutorialStepFragment : Fragment() {

    /**
     * Assigned in onViewCreated; updateSecondDescription only touches it once a view exists.
     */
    private lateinit var secondDescriptionText: TextView
    /**
     * Stays null until setStepType sees a known type, and no description is written while it is
     * null.
     */
    private var secondDescriptionId: Int? = null
    private lateinit var stepImage: ImageView
    private var stepTexts: ArrayList<String>? = arrayListOf()
    /**
     * This image is shown when setStepType is never called or only gets unknown types.
     */
    private var imageRes = R.drawable.default_step_image
    private var pageNumber = 0

    companion object {
        /**
         * Use this instead of the constructor, because onCreateView reads both values back under
         * these same argument keys.
         */
        fun newInstance(texts: ArrayList<String>, pageNumber: Int): TutorialStepFragment {
            val fragment = TutorialStepFragment()
            val args = Bundle()
            args.putStringArrayList("step_text", texts)
            args.putInt("PAGE_NUMBER", pageNumber)
            fragment.arguments = args
            return fragment
        }
    }

    private fun updateSecondDescription() {
        // This returns early while view is null or before setStepType picked a description.
        // onViewCreated calls it again once the views exist.
        if (view == null || secondDescriptionId == null) return

        val resources = requireContext().resources
        // The !! holds because the check above returns early whenever the ID is null.
        val description = resources.getString(secondDescriptionId!!)
        // "cc1 " and "cc2" in the string resource mark the highlighted part
        val content = description
            .replace("cc1 ", "<font face='sans-serif-medium' color='#FFFFFF'>")
            .replace("cc2", "</font>")

        // Html.fromHtml turns the font tags into styled spans, and SPANNABLE stores the result as
        // a Spannable.
        secondDescriptionText.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE)
    }

    fun setStepType(type: String?) {
        // A null or unknown type changes nothing, so the previous image and description stay.
        // "android_top" and "ios" share a description and differ only in their image.
        when (type) {
            "android_btb" -> {
                imageRes = R.drawable.android_btb_image
                secondDescriptionId = R.string.second_description_btb
            }

            "android_top" -> {
                imageRes = R.drawable.android_top_image
                secondDescriptionId = R.string.second_page_text_4
            }

            "ios" -> {
                imageRes = R.drawable.ios_image
                secondDescriptionId = R.string.second_page_text_4
            }
        }
        // Before onViewCreated the image is only stored in the field, and onViewCreated later
        // applies it with setImageResource.
        if (this::stepImage.isInitialized) {
            stepImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), imageRes))
        }
        updateSecondDescription()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        arguments?.let {
            this.stepTexts = it.getStringArrayList("step_text")
            this.pageNumber = it.getInt("PAGE_NUMBER")
        }
        return inflater.inflate(R.layout.tutorial_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        secondDescriptionText = view.findViewById(R.id.second_step_description)
        stepImage = view.findViewById(R.id.step_image)
        stepTexts!!.let {
            // Texts are written only when exactly four were passed, and the second one appears
            // only on page 1. For example, page 0 fills step_text_1 with the first text and
            // step_text_3 with the third.
            if (!it.isEmpty() && it.size == 4) {
                view.findViewById<TextView>(R.id.step_text_1).text = it[0]
                if (pageNumber == 1) {
                    view.findViewById<TextView>(R.id.step_text_2).text = it[1]
                }
                view.findViewById<TextView>(R.id.step_text_3).text = it[2]
            }
        }
        // Applies a step type that was set before the view existed.
        updateSecondDescription()
        stepImage.setImageResource(imageRes)
        super.onViewCreated(view, savedInstanceState)
    }
}
