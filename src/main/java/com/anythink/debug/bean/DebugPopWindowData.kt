/*
 * Sealed type for debug pop window data; its one variant holds a placement group entry with
 * selection, segment flag and colours.
 */
package com.anythink.debug.bean

import com.anythink.debug.R

sealed class DebugPopWindowData {

    data class PlaceGroupData(
        val id: Int,
        val name: String,
        val isSelected: Boolean = false,
        val isSegment: Boolean = false,
        val selectedColorResId: Int = R.color.brilano_debug_0D000000,
        val unselectColorResId: Int = R.color.brilano_debug_F8F8F9,
    ): DebugPopWindowData()
}
