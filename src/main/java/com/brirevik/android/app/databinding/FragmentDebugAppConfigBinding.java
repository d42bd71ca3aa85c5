/*
 * Binds R.layout.fragment_debug_app_config, whose root is a ScrollView with one required child, a
 * GroupView. bind returns the binding when that child is found and throws, naming it, when it is
 * not.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.groupview.GroupView;

public final class FragmentDebugAppConfigBinding implements ViewBinding {
  /**
   * Filled by casting the bind argument, so a root that is not a ScrollView throws
   * ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final GroupView groupView;

  public FragmentDebugAppConfigBinding(@NonNull ScrollView rootView,
      @NonNull GroupView groupView) {
    this.rootView = rootView;
    this.groupView = groupView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugAppConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebugAppConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the ScrollView root itself. The optional attach
    // follows through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_debug_app_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugAppConfigBinding bind(@NonNull View rootView) {
    // With a single lookup, a thrown error here always names group_view.
    int id;
    missingId: {
      id = R.id.group_view;
      GroupView groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      return new FragmentDebugAppConfigBinding((ScrollView) rootView, groupView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
