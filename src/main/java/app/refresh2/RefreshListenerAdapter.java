package app.refresh2;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import ld.c_2;
import ld.d_2;

import app.refresh.RefreshEventListener;

/**
 * Every callback is empty, so subclasses override only the events they need and inherit no
 * behaviour for the rest.
 */
public class RefreshListenerAdapter implements RefreshEventListener {
    @Override
    public void onStateChanged(@NonNull ld.f_2 refreshLayout) {

    }

    @Override
    public void onRefreshStateChanged(@NonNull ld.f_2 refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * Header and footer each have start, moving, released and finish callbacks. All of them are
     * ignored here.
     */
    @Override
    public void onFooterStart(d_2 footer, int forwards, int height) {

    }

    @Override
    public void onFooterFinish(d_2 footer, boolean success) {

    }

    @Override
    public void onHeaderMoving(c_2 header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onFooterMoving(d_2 footer, int offset, int height) {

    }

    @Override
    public void onHeaderReleased(c_2 header, int offset, int height) {

    }

    @Override
    public void onHeaderFinish(c_2 header, boolean success) {

    }

    @Override
    public void onRefreshStart(@NonNull ld.f_2 refreshLayout) {

    }

    @Override
    public void onHeaderStart(c_2 header, int forwards, int height) {

    }

    @Override
    public void onFooterReleased(d_2 footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }
}
