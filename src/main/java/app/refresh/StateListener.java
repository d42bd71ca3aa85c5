/*
 * A callback told that a RefreshLayout changed state, with no state values passed.
 */
package app.refresh;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface StateListener {
    public void onStateChanged(@NonNull RefreshLayout refreshLayout);

}
