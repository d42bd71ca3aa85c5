/*
 * A factory that, given a Context and the owning RefreshLayout, returns a new non-null
 * RefreshFooter for that layout.
 */
package app.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface FooterCreator {

    @NonNull
    RefreshFooter createFooter(@NonNull Context context, @NonNull RefreshLayout refreshLayout);

}
