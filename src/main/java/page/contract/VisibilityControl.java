/*
 * Setter that ActivityStack calls on the UI thread to show or hide pages.
 */
package page.contract;

public interface VisibilityControl {
    /**
     * 设置页面的可见性
     */
    void setVisible(boolean visible);
}
