/*
 * A callback that receives paragraph buffers, a Chapter and reader data, any of which may be null.
 */
package app.book.inject;

import org.jetbrains.annotations.Nullable;
import app.ads.ReaderData;
import app.page.buffer.ParagraphBuf;

import com.brirevik.android.app.data.room.entity.Chapter;

import java.util.List;

public interface ChapterRenderer {

    void render(@Nullable List<ParagraphBuf> content, @Nullable Chapter paragraphs, @Nullable ReaderData readerData);

}
