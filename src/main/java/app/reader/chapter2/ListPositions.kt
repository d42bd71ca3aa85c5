package app.reader.chapter2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The first item of a vertical reader list that shows on screen, or NO_POSITION. */
fun firstVisiblePosition(layoutManager: LinearLayoutManager?): Int =
    layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION

/** Whether a list position points at an item (NO_POSITION and other negatives do not). */
fun isValidPosition(position: Int): Boolean = position >= 0

/** The first item of a vertical reader list shown whole, or NO_POSITION. */
fun firstCompletelyVisiblePosition(layoutManager: LinearLayoutManager?): Int =
    layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
