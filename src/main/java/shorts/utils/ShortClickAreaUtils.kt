/*
 * Builds clickable rectangles as PageHighlight objects over stretches of flagged characters in
 * laid-out paragraphs. buildAreas walks each image-bearing paragraph run by run, tracks the
 * vertical position, and scans each visible run's characters, growing a segment while they stay
 * flagged. flushSegment turns the open segment into a highlight and resets it. The loop and
 * flushSegment share segment state through Ref holders, so resets made inside flushSegment are
 * seen by the loop.
 */
package shorts.utils

import app.book.model.ShortLineBuf
import app.book.model.ShortParagraphBuf
import app.layout.ReaderPaint
import app.reader.chapter.CharMetrics
import app.reader.chapter.PageHighlight
import com.brirevik.android.app.common.util.TextCheckUtils
import kotlin.jvm.internal.Ref

object ShortClickAreaUtils {

    /**
     * Wraps the paragraph in a one-element list so it takes exactly the buildAreas path.
     */
    fun buildAreasForParagraph(paragraph: ShortParagraphBuf, includeOffset: Boolean = true): List<PageHighlight> {
        return buildAreas(listOf(paragraph), includeOffset)
    }

    /**
     * With includeOffset false, vertical positions leave out paragraphOffset.
     */
    fun buildAreas(paragraphs: List<ShortParagraphBuf>, includeOffset: Boolean = true): List<PageHighlight> {
        // Its textOrigin.x is added to every area's left edge.
        val paint = ReaderPaint.instance
        val results = ArrayList<PageHighlight>()

        paragraphs.forEach { paragraph ->
            if (paragraph.hasImage) {
                val offset = if (includeOffset) paragraph.paragraphOffset else 0
                var y = 0
                paragraph.runs.forEachIndexed { runIndex, run ->
                    if (runIndex == 0) {
                        // y restarts at the paragraph's top for each paragraph, then grows by each
                        // run's height.
                        y = paragraph.bounds.top
                    }
                    // Invisible runs add no areas but still advance y at the end of the loop.
                    if (run.isVisible) {
                        // Top and bottom are fixed per run, so every segment in one run shares the
                        // same vertical span; for example offset 100, y 40 and a run bottom of 30
                        // give top 140 and bottom 170.
                        val areaTop = offset + y.toFloat()
                        val areaBottom = (run.bounds.bottom + offset + y).toFloat()
                        // Boxed so flushSegment can read it; its value does not change within the
                        // run.
                        val areaLeft = Ref.FloatRef().apply { element = paint.textOrigin.x.toFloat() + run.bounds.left }
                        val areaRight = paint.textOrigin.x + run.bounds.right

                        // Start and width begin at -1 and flushSegment puts them back to -1;
                        // segmentEnd -1 means no segment is open. Width starts at -1, so two chars
                        // with advance 12 each end with width 23.
                        val segmentWidth = Ref.FloatRef().apply { element = -1f }
                        val segmentStart = Ref.FloatRef().apply { element = -1f }
                        val segmentEnd = Ref.IntRef().apply { element = -1 }
                        // Set when a flagged char is seen and cleared by flushSegment, which does
                        // nothing while it is false.
                        val isTracking = Ref.BooleanRef()

                        val lineHeightRatio = run.lineHeightRatio
                        val charCount = run.chars.size

                        var lastMetrics: CharMetrics? = null
                        // Starting at -1 makes offsetX + 1 - advance equal the sum of the advances
                        // before the current char, so the first char starts at 0.
                        var offsetX = -1f

                        run.chars.forEachIndexed { charIndex, char ->
                            val adjustedScale = char.scale + lineHeightRatio
                            offsetX += adjustedScale

                            if (char.flagged) {
                                isTracking.element = true
                                // The start is set only by the first flagged char of a segment, at
                                // its left edge (offsetX before its advance, plus one).
                                if (segmentStart.element == -1f) {
                                    segmentStart.element = offsetX + 1 - adjustedScale
                                }

                                // With a segment already open, the segment is closed instead of
                                // extended when TextCheckUtils.isWithinTolerance rejects charIndex
                                // against segmentEnd with tolerance 1.
                                if (segmentEnd.element != -1 && !TextCheckUtils.isWithinTolerance(charIndex, segmentEnd.element, 1)) {
                                    flushSegment(
                                        tracking = isTracking,
                                        results = results,
                                        segmentEnd = segmentEnd,
                                        segmentWidth = segmentWidth,
                                        segmentStart = segmentStart,
                                        areaLeft = areaLeft,
                                        areaTop = areaTop,
                                        areaBottom = areaBottom,
                                        lastMetrics = lastMetrics,
                                        paragraph = paragraph,
                                        run = run
                                    )
                                } else {
                                    if (segmentEnd.element == -1) {
                                        // Set by the first flagged char of each segment, so every
                                        // segment in the run gets its own metrics.
                                        lastMetrics = char.metrics
                                    }
                                    segmentWidth.element += adjustedScale
                                    segmentEnd.element = charIndex

                                    // A flagged char at the end of the run closes the segment
                                    // here, since no later char is left to trigger the flush.
                                    if (charIndex == charCount - 1) {
                                        flushSegment(
                                            tracking = isTracking,
                                            results = results,
                                            segmentEnd = segmentEnd,
                                            segmentWidth = segmentWidth,
                                            segmentStart = segmentStart,
                                            areaLeft = areaLeft,
                                            areaTop = areaTop,
                                            areaBottom = areaBottom,
                                            lastMetrics = lastMetrics,
                                            paragraph = paragraph,
                                            run = run
                                        )
                                    }
                                }
                            } else {
                                // Any unflagged char closes an open segment; with none open,
                                // flushSegment returns at once.
                                flushSegment(
                                    tracking = isTracking,
                                    results = results,
                                    segmentEnd = segmentEnd,
                                    segmentWidth = segmentWidth,
                                    segmentStart = segmentStart,
                                    areaLeft = areaLeft,
                                    areaTop = areaTop,
                                    areaBottom = areaBottom,
                                    lastMetrics = lastMetrics,
                                    paragraph = paragraph,
                                    run = run
                                )
                            }
                        }
                    }
                    // Moves y below this run so the next run's area starts under it.
                    y += run.bounds.height()
                }
            }
        }

        return results
    }

    // Closes the current run of flagged characters into one clickable area and resets the segment state.
    private fun flushSegment(
        tracking: Ref.BooleanRef,
        results: MutableList<PageHighlight>,
        segmentEnd: Ref.IntRef,
        segmentWidth: Ref.FloatRef,
        segmentStart: Ref.FloatRef,
        areaLeft: Ref.FloatRef,
        areaTop: Float,
        areaBottom: Float,
        lastMetrics: CharMetrics?,
        paragraph: ShortParagraphBuf,
        run: ShortLineBuf
    ) {
        // Returns when no flagged char has been seen since the last flush, as with consecutive
        // unflagged characters.
        if (!tracking.element) return

        tracking.element = false
        // Example: areaLeft 25, start 0, width 23 gives left 25 and right 48.
        val highlight = PageHighlight().apply {
            bounds.set(
                areaLeft.element + segmentStart.element,
                areaTop,
                areaLeft.element + segmentStart.element + segmentWidth.element,
                areaBottom
            )
            // pageNumber takes the paragraph type and pageLink the metrics of the segment's first
            // flagged char.
            title = getContentKey(lastMetrics, paragraph.type, run.type)
            pageNumber = paragraph.type
            pageLink = lastMetrics
        }

        results.add(highlight)
        // Back to -1 so the next flagged char opens a fresh segment with its own start and
        // metrics.
        segmentEnd.element = -1
        segmentWidth.element = -1f
        segmentStart.element = -1f
    }

    /**
     * Returns null for every input, so each highlight's title is null.
     */
    fun getContentKey(metrics: CharMetrics?, paragraphType: Int, runType: Int): String? {
        return null
    }
}
