/*
 * Decides whether content may refresh or load more. A non-null delegate answers both questions;
 * otherwise ScrollUtils answers, using startPoint, and enabled is passed only to the refresh
 * check.
 */
package app.refresh2;

import android.graphics.PointF;
import android.view.View;

import refreshapi.ScrollCheckable;

import refreshutil.ScrollUtils;

public class ScrollChecker implements ScrollCheckable {

    public boolean enabled = true;

    /**
     * May stay null; it is handed to ScrollUtils as it is.
     */
    public PointF startPoint;
    public ScrollCheckable delegate;

    @Override
    public boolean canRefresh(View content) {
        if (delegate != null) {
            return delegate.canRefresh(content);
        } else {
            return ScrollUtils.canRefresh(content, startPoint, enabled);
        }
    }

    @Override
    public boolean canLoadMore(View content) {
        if (delegate != null) {
            return delegate.canLoadMore(content);
        } else {
            return ScrollUtils.canLoadMore(content, startPoint);
        }
    }
}
