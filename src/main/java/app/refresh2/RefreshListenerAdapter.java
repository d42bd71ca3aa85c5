/*
 * Implements RefreshEventListener with empty bodies for its state, header and footer callbacks. A
 * subclass can therefore override only the events it cares about and leave the rest as no-ops.
 * None of these methods keeps state or calls back into the RefreshLayout, so extending this class
 * adds no behaviour until a method is overridden.
 */
package app.refresh2;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.refresh.RefreshEventListener;

public class RefreshListenerAdapter implements RefreshEventListener {
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefreshStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onFooterStart(RefreshFooter footer, int forwards, int height) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, int offset, int height) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int offset, int height) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onRefreshStart(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onHeaderStart(RefreshHeader header, int forwards, int height) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }
}
