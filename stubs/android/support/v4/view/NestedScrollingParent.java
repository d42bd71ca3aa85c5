// Stand-in for the support library's NestedScrollingParent (android.support.v4.view), which SmartRefreshLayout 2.x's
// classes implement as published (un-jetified); the interface the compiler needs to see SmartRefreshLayout's supertypes.
package android.support.v4.view;
public interface NestedScrollingParent {
    boolean onStartNestedScroll(android.view.View child, android.view.View target, int axes);
    void onNestedScrollAccepted(android.view.View child, android.view.View target, int axes);
    void onStopNestedScroll(android.view.View target);
    void onNestedScroll(android.view.View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);
    void onNestedPreScroll(android.view.View target, int dx, int dy, int[] consumed);
    boolean onNestedFling(android.view.View target, float velocityX, float velocityY, boolean consumed);
    boolean onNestedPreFling(android.view.View target, float velocityX, float velocityY);
    int getNestedScrollAxes();
}
