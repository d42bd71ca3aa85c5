/*
 * Supplies the key-set flag for NodeMoreListViewModel by returning whatever
 * NodeMoreListViewModelEnabledModule.isEnabled() reports, boxed as a Boolean by get().
 */
package com.brirevik.android.app.ui.page.bookstore.more;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.ScopeMetadata
public final class NodeMoreListKeySetProvider implements dagger.internal.Factory<Boolean> {
  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static NodeMoreListKeySetProvider getInstance() {
    // The provider is stateless, so one InstanceHolder instance serves all callers, and the nested
    // holder defers creating it until first use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return NodeMoreListViewModelModule.NodeMoreListViewModelEnabledModule.isEnabled();
  }

  public static final class InstanceHolder {
    public static final NodeMoreListKeySetProvider INSTANCE = new NodeMoreListKeySetProvider();
  }
}
