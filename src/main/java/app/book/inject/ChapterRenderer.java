package app.book.inject;

import app.ads.ReaderData;
import app.page.buffer.ParagraphBuf;

import com.brirevik.android.app.data.room.entity.Chapter;

import java.util.List;

import tk.k_2;

public interface ChapterRenderer {

    /**
     * The arguments go by type: content is the paragraph list, and paragraphs is the Chapter.
     */
    void render(@k_2 List<ParagraphBuf> content, @k_2 Chapter paragraphs, @k_2 ReaderData readerData);

}
