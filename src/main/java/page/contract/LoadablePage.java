/*
 * Adds load state to a page: whether data loaded, whether it came back empty, and reload.
 */
package page.contract;

public interface LoadablePage extends Readiness, ViewLifecycle, PageCallbacks {
    /**
     * 页面是否已完成数据加载
     */
    boolean isLoaded();

    /**
     * 判断是否加载为空数据
     */
    boolean isEmpty2();

    /**
     * 重新加载数据
     */
    void reload();
}
