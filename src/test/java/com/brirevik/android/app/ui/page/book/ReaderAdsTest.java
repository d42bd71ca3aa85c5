package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.core.advert.view.BottomAdvertView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;

/** The reader's ads: the bottom banner and its close offer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReaderAdsTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void bottomBanner() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        StartSupport.waitFor(() -> false, 5000);
        BottomAdvertView banner = PaidChapterTest.find(book.getWindow().getDecorView(), BottomAdvertView.class);
        View any = book.findViewById(R.id.bottom_advert);
        System.out.println("BANNER " + banner + " any " + any + (any == null ? "" : " vis " + any.getVisibility() + " " + any.getClass()));
        if (banner != null) {
            ViewGroup c = banner.findViewById(R.id.ll_advert_content);
            System.out.println("BANNER children " + (c == null ? -1 : c.getChildCount()));
        }
    }
}
