/*
 * The full listener for a pull-to-refresh layout. It inherits the state-change and refresh-start
 * callbacks and adds header and footer events for start, moving, release and finish. Moving and
 * release calls carry the offset and the header or footer height, some also drag state, percent
 * and maximum drag height, and finish calls report success.
 */
package app.refresh;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

public interface RefreshEventListener extends BaseRefreshListener, RefreshStateListener {

    void onFooterStart(RefreshFooter header, int dy, int isDrag);

    void onFooterFinish(RefreshFooter header, boolean success);

    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onFooterMoving(RefreshFooter header, int offset, int footerHeight);

    void onHeaderReleased(RefreshHeader header, int offset, int headerHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onHeaderStart(RefreshHeader header, int offset, int headerHeight);

    void onFooterReleased(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

}
