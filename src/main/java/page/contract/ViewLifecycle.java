/*
 * Two page setup steps, view creation and data loading, shared by both page contracts.
 */
package page.contract;

public interface ViewLifecycle {
    /**
     * 初始化view
     */
    void initView();

    /**
     * 加载数据
     */
    void loadData();
}
