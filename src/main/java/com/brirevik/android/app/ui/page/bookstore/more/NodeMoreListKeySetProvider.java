package com.brirevik.android.app.ui.page.bookstore.more;

@dagger.internal.e_2
@dagger.internal.v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.w_2
public final class NodeMoreListKeySetProvider implements dagger.internal.h_2<Boolean> {
  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static NodeMoreListKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return NodeMoreListViewModelModule.NodeMoreListKeySetModule.provideNodeMoreListViewModelKey();
  }

  /**
   * The holder class delays creating INSTANCE until the first getInstance() call, which the JVM
   * makes thread-safe.
   */
  public static final class InstanceHolder {
    public static final NodeMoreListKeySetProvider INSTANCE = new NodeMoreListKeySetProvider();
  }
}
