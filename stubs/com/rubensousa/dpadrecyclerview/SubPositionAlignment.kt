// Stand-in for com.rubensousa.dpadrecyclerview.SubPositionAlignment from the DpadRecyclerView
// library, which is not served by Maven Central here. Written in Kotlin because callers build it
// with named arguments, which Java constructors do not accept.
package com.rubensousa.dpadrecyclerview

import android.view.View

/**
 * One sub position of a [DpadViewHolder]. [alignmentViewId] names the view inside the holder
 * that the sub position stands for; [focusViewId] names the view whose focus selects it, and
 * defaults to the same view.
 */
data class SubPositionAlignment @JvmOverloads constructor(
    val alignmentViewId: Int = View.NO_ID,
    val focusViewId: Int = alignmentViewId
)
