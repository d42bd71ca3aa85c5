/*
 * Binds the hour, minute and second RTextViews and the two colon TextViews of the
 * view_countdown_time layout. inflate adds those views into a parent that the caller supplies and
 * binds against that parent. bind resolves all five ids before construction and throws with the
 * resource name of the first missing view.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class ViewCountdownTimeBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView tvColon1;

  @NonNull
  public final TextView tvColon2;

  @NonNull
  public final RTextView tvHour;

  @NonNull
  public final RTextView tvMinute;

  @NonNull
  public final RTextView tvSecond;

  public ViewCountdownTimeBinding(@NonNull View rootView, @NonNull TextView tvColon1,
      @NonNull TextView tvColon2, @NonNull RTextView tvHour, @NonNull RTextView tvMinute,
      @NonNull RTextView tvSecond) {
    this.rootView = rootView;
    this.tvColon1 = tvColon1;
    this.tvColon2 = tvColon2;
    this.tvHour = tvHour;
    this.tvMinute = tvMinute;
    this.tvSecond = tvSecond;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is attached to parent during inflation, so bind(parent) finds the views among its
   * children.
   */
  @NonNull
  public static ViewCountdownTimeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with the message "parent" before inflation, since there would be
    // no group to attach to or search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_countdown_time, parent);
    return bind(parent);
  }

  /**
   * Lookups run in field order, colons first; id keeps the last attempted id, so the first view
   * not found is the one reported.
   */
  @NonNull
  public static ViewCountdownTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These ids are camelCase and match the field names exactly.
      id = R.id.tvColon1;
      TextView tvColon1 = ViewBindings.findChildViewById(rootView, id);
      if (tvColon1 == null) {
        break missingId;
      }

      id = R.id.tvColon2;
      TextView tvColon2 = ViewBindings.findChildViewById(rootView, id);
      if (tvColon2 == null) {
        break missingId;
      }

      id = R.id.tvHour;
      RTextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tvMinute;
      RTextView tvMinute = ViewBindings.findChildViewById(rootView, id);
      if (tvMinute == null) {
        break missingId;
      }

      id = R.id.tvSecond;
      RTextView tvSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvSecond == null) {
        break missingId;
      }

      return new ViewCountdownTimeBinding(rootView, tvColon1, tvColon2, tvHour, tvMinute, tvSecond);
    }
    // Turns the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
