package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import com.brirevik.android.app.data.model.AudioBookBundle;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Listening to short stories. */
public class AudioBookShortStoryTest extends AudioBookSupport {

    @Test
    public void shortStoryPlaysFromTheBundle() {
        AudioBookBundle bundle = new AudioBookBundle();
        bundle.setShort(true);
        Intent intent = openFromMain("b2001", "sku2001", 1, "The Night Ferry", bundle);
        assertEquals(ShortAudioBookActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ShortAudioBookActivity.class, intent).setup();
        assertTrue(spoken(), drive(() -> spoken().contains("The ferry horn sounded twice")));
    }
}
