package app.book.provider;

import android.graphics.Rect;

import com.brirevik.android.app.common.util.ConvertUtils;

import app.layout.ShortMeasurer;
import app.book.model.ShortParagraphBuf;
import app.reader.chapter.ShortProgress;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * One instance per component, so every caller uses the same ShortMeasurer builder.
 */
@Singleton
public final class TextStyleProvider {

    public final @NotNull ShortMeasurer builder = new ShortMeasurer();

    public @NotNull ShortParagraphBuf buildDefault() {
        // every parameter at createPaddedParagraph's defaults
        return builder.createPaddedParagraph(new Rect(), 3, 1, null);
    }

    public @NotNull ShortParagraphBuf buildWithPadding() {
        // Rect(left, top, right, bottom): 16dp above and 8dp below, converted to pixels, with no
        // side padding.
        Rect padding = new Rect(0, ConvertUtils.dpToPx(16.0f), 0, ConvertUtils.dpToPx(8.0f));
        ShortProgress progress = new ShortProgress();
        // Full progress ratio. A new ShortProgress is made on each call, so two paragraphs never
        // get the same one from here.
        progress.setProgressRatio(1.0f);
        // the two int parameters at createPaddedParagraph's defaults
        ShortParagraphBuf paragraph = builder.createPaddedParagraph(
                padding,
                3,
                1,
                progress
        );
        // Set after creation, so it replaces whatever line height createPaddedParagraph chose.
        paragraph.setLineHeight(0f);
        return paragraph;
    }

    @Inject
    public TextStyleProvider() {
        // empty constructor to allow injecting
    }
}
