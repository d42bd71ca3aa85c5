/*
 * Builds the page-transition effect for a ViewPager2 by keeping one CompositePageTransformer and
 * changing what it holds: a margin transformer and a scale-or-overlap transformer, each replaced
 * rather than stacked, plus any extra transformers callers add. It creates the BannerOptions and
 * hands that same object to a BannerAttributeReader, so initAttributes fills the options that
 * later margin and transformer calls read. Options are read at the moment a transformer is built,
 * so changing them afterwards needs the matching add or set call again.
 */
package app.ui.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.brirevik.android.app.ui.page.widget.banner.transform.OverlapPageTransformer;
import com.brirevik.android.app.ui.page.widget.banner.transform.ScaleInTransformer;

/**
 * 分离页面切换效果；这项工作由 {@link CompositePageTransformer} 进行管理与分配。
 */
public class BannerTransformerController {
    public final CompositePageTransformer compositeTransformer;
    public MarginPageTransformer marginTransformer;
    public ViewPager2.PageTransformer pageTransformer;
    public final BannerAttributeReader attrReader;
    public BannerOptions options;

    public BannerTransformerController() {
        options = new BannerOptions();
        attrReader = new BannerAttributeReader(options);
        compositeTransformer = new CompositePageTransformer();
    }

    public void addPageTransformer(@NonNull ViewPager2.PageTransformer transformer) {
        compositeTransformer.addTransformer(transformer);
    }

    public void addMarginTransformer() {
        // Removing first keeps a single margin transformer; the margin is read now, so
        // setPageMargin alone does not update one already added.
        removeMarginTransformer();
        marginTransformer = new MarginPageTransformer(options.getPageMargin());
        compositeTransformer.addTransformer(marginTransformer);
    }

    public BannerOptions getOptions() {
        if (options == null) {
            options = new BannerOptions();
        }
        return options;
    }

    public CompositePageTransformer getCompositeTransformer() {
        return compositeTransformer;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        attrReader.init(context, attrs);
    }

    public void removePageTransformer() {
        if (pageTransformer != null) {
            compositeTransformer.removeTransformer(pageTransformer);
        }
    }

    public void removeMarginTransformer() {
        if (marginTransformer != null) {
            compositeTransformer.removeTransformer(marginTransformer);
        }
    }

    public void removeTransformer(@NonNull ViewPager2.PageTransformer transformer) {
        compositeTransformer.removeTransformer(transformer);
    }

    public void setScaleOrOverlap(boolean overlap, float scale) {
        // Drops the previous scale or overlap transformer so repeated calls replace it instead of
        // stacking.
        removePageTransformer();
        if (overlap) {
            // Overlap uses the current orientation; the scale-in branch uses the RTL flag instead.
            pageTransformer = new OverlapPageTransformer(options.getOrientation(), scale, 0f, 1f, 0f);
        } else {
            pageTransformer = new ScaleInTransformer(scale, options.isRtl());
        }
        compositeTransformer.addTransformer(pageTransformer);
    }

    public void setPageMargin(int pageMargin) {
        options.setPageMargin(pageMargin);
    }
}
