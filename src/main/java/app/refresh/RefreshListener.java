/*
 * A callback invoked with the RefreshLayout when a refresh starts.
 */
package app.refresh;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface RefreshListener {
    public void onRefreshStart(@NonNull RefreshLayout refreshLayout);

}
