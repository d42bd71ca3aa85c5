/*
 * Pair of callbacks a page receives when it is shown and hidden.
 */
package page.contract;

public interface PageCallbacks {
    /**
     * 页面显示时调用
     */
    void onShow();

    /**
     * 页面隐藏时调用
     */
    void onHide();
}
