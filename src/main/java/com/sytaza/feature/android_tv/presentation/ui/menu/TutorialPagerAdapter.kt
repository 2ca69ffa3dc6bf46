/*
 * Supplies a two-page tutorial to a ViewPager2 hosted by the given fragment. Both pages are built
 * in the constructor from four string resources each, and createFragment hands back those same
 * instances. getSecondPage lets callers reach the second page and prefers the instance the
 * fragment manager already holds.
 */
package com.sytaza.feature.android_tv.presentation.ui.menu

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sytaza.feature.android_tv.R

class TutorialPagerAdapter(
    private val fragment: Fragment,
    context: Context
) : FragmentStateAdapter(fragment) {

    /**
     * The pages are built eagerly, so all string lookups happen when the adapter is constructed,
     * and page numbers 0 and 1 travel in the fragment arguments.
     */
    private val firstPage = TutorialStepFragment.newInstance(firstPageTexts(context), 0)
    private val secondPage = TutorialStepFragment.newInstance(secondPageTexts(context), 1)

    private fun firstPageTexts(context: Context): ArrayList<String> {
        val texts = ArrayList<String>()
        texts.add(context.getString(R.string.first_page_text_1))
        texts.add(context.getString(R.string.first_page_text_2))
        texts.add(context.getString(R.string.first_page_text_3))
        texts.add(context.getString(R.string.first_page_text_4))
        return texts
    }

    private fun secondPageTexts(context: Context): ArrayList<String> {
        val texts = ArrayList<String>()
        texts.add(context.getString(R.string.second_page_text_1))
        texts.add(context.getString(R.string.second_page_text_2))
        texts.add(context.getString(R.string.second_page_text_3))
        texts.add(context.getString(R.string.second_page_text_4))
        return texts
    }

    override fun createFragment(position: Int): Fragment {
        // Any position other than 1, out-of-range ones included, yields the first page.
        return if (position == 1) {
            secondPage
        } else {
            firstPage
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

    /**
     * Callers reach the second page here to call setStepType, whether or not its view exists yet.
     * A page that the pager restored from saved state (tagged "f1") is used in place of secondPage.
     */
    fun getSecondPage(): TutorialStepFragment {
        // FragmentStateAdapter tags its fragments "f" plus the item ID, and the ID defaults to the
        // position here, so "f1" is the page at position 1.
        return fragment.childFragmentManager.findFragmentByTag("f1") as? TutorialStepFragment ?: secondPage
    }
}
