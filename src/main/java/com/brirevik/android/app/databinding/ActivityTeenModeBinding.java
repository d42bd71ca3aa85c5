/*
 * Binds the activity_teen_mode layout to final fields for a toolbar, an image, three TextViews and
 * an RTextView. inflate builds the views and hands the root to bind. bind looks up six children by
 * id in a fixed order and constructs the holder only when all are present. Otherwise it throws
 * with the resource name of the first missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.ruffian.library.widget.RTextView;

public final class ActivityTeenModeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  @NonNull
  public final RTextView tvSwitch;

  @NonNull
  public final TextView tvTitle;

  /**
   * tvDesc1, tvDesc2 and tvTitle share the TextView type, so their argument order must match the
   * order bind passes them. The compiler does not check this.
   */
  public ActivityTeenModeBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull ImageView img, @NonNull TextView tvDesc1, @NonNull TextView tvDesc2,
      @NonNull RTextView tvSwitch, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bar = bar;
    this.img = img;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
    this.tvSwitch = tvSwitch;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeenModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeenModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. The addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_teen_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeenModeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // Checked first, so a layout lacking both bar and tv_title reports bar.
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.tv_desc1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_desc2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      // The typed local requires the tv_switch view to be an RTextView or a subclass. A plain
      // TextView there throws ClassCastException instead of the missing-view error.
      RTextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All six children were found. The root is cast rather than looked up and throws
      // ClassCastException if it is not a ConstraintLayout.
      return new ActivityTeenModeBinding((ConstraintLayout) rootView, bar, img, tvDesc1, tvDesc2,
          tvSwitch, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
