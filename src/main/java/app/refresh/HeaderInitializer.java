/*
 * A callback that receives a Context and a RefreshLayout to set the layout up, returning nothing.
 */
package app.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface HeaderInitializer {
    public void initialize(@NonNull Context context, @NonNull RefreshLayout refreshLayout);
}
