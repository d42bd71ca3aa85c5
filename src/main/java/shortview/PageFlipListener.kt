package shortview

import android.view.View
import app.reader.chapter.ShortPageLocation

/**
 * Page events of the short reader's page mode: the carousel adapter (ShortViewAdapter) reports binds
 * and chapter moves, the page view (ShortView) reports flips and scrolls. A listener overrides the
 * events it needs.
 */
interface PageFlipListener {

    fun onBindLeft(view: View?, index: Int, state: Int) {}

    fun onBindCenter(view: View?, index: Int, state: Int) {}

    fun onBindRight(view: View?, index: Int, state: Int) {}

    fun onFinishUpdate() {}

    fun onChapterSwitched(from: ShortPageLocation, target: ShortPageLocation) {}

    fun onChapterChanged(from: ShortPageLocation, target: ShortPageLocation) {}

    fun onChapterJumped(from: ShortPageLocation, target: ShortPageLocation) {}

    fun onChapterSeeked(from: ShortPageLocation, target: ShortPageLocation) {}

    fun pageFlipEnd(from: ShortPageLocation, target: ShortPageLocation) {}

    fun pageFlipped(from: ShortPageLocation, target: ShortPageLocation) {}

    fun pageStartScroll(from: ShortPageLocation, target: ShortPageLocation) {}

    fun pageScrollCanceled(from: ShortPageLocation, target: ShortPageLocation) {}

    fun onPageViewAttached(view: View?, position: Int, state: Int) {}

    fun onPageViewDetached(view: View?, position: Int, state: Int) {}

    fun onPageViewUpdated(view: View?, position: Int, state: Int) {}

    fun onPagesRefreshed() {}
}
