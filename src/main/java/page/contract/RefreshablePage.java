package page.contract;

/**
 * ActivityStack refreshes visibility only for pages whose isRefreshable returns true.
 */
public interface RefreshablePage extends Readiness, VisibilityControl, ViewLifecycle, PageCallbacks {
    /**
     * 当前页面是否支持刷新
     */
    boolean isRefreshable();

    /**
     * 设置是否处于加载中状态
     */
    void setLoading(boolean loading);

    /** Reloads the page; pages with nothing to reload keep this default. */
    default void refresh(boolean force) {
    }
}
