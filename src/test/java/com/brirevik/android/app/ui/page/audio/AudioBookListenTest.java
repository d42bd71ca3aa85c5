package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.widget.SeekBar;
import com.brirevik.android.app.R;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.start.StartSupport;
import org.junit.Test;

/** Listening to a book: the player loads the chapter from the stand-in and plays, pauses and moves on. */
public class AudioBookListenTest extends AudioBookSupport {

    @Test
    public void listenPlaysPausesAndMovesToTheNextChapter() {
        AudioBookActivity audio = openAudioPage();
        // The service speaks the chapter through the host's engine.
        assertTrue(spoken(), drive(() -> spoken().contains("The boat left her on the rocks at dawn") && playing()));
        // Progress shows as the engine speaks; forward moves the position on and rewind back.
        SeekBar bar = audio.findViewById(R.id.custom_seekbar);
        say(20);
        assertTrue(drive(() -> bar.getProgress() > 0));
        int spokenTo = bar.getProgress();
        tap(audio.findViewById(R.id.img_play_pause));
        assertTrue(drive(() -> !playing()));
        tap(audio.findViewById(R.id.img_fast_forward));
        assertTrue(drive(() -> Math.abs(bar.getProgress() - spokenTo - 500) <= 1));
        tap(audio.findViewById(R.id.img_rewind));
        assertTrue(drive(() -> Math.abs(bar.getProgress() - spokenTo) <= 1));
        tap(audio.findViewById(R.id.img_next));
        assertTrue(spoken(), drive(() -> spoken().contains("Under the stairs there was a tin box")
                && StartSupport.visibleTexts(audio).contains("Chapter 2 The Box")));
        tap(audio.findViewById(R.id.img_previous));
        assertTrue(drive(() -> StartSupport.visibleTexts(audio).contains("Chapter 1 The Island")));
        // Add to shelf, then the cover opens the book's detail.
        tap(audio.findViewById(R.id.tv_add));
        assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().isBookOnShelf("b1001"), 5000));
        tap(audio.findViewById(R.id.cl_detail));
        Intent detail = StartSupport.waitForStarted(audio, 5000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
