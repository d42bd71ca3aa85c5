/*
 * A factory that, given a Context and the owning RefreshLayout, returns a non-null RefreshHeader
 * to attach to it.
 */
package app.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface HeaderCreator {
    @NonNull
    RefreshHeader createHeader(@NonNull Context context,@NonNull RefreshLayout refreshLayout);
}
