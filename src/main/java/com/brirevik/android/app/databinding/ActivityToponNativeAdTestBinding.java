/*
 * Holds typed references to the views of the activity_topon_native_ad_test layout: a LinearLayout
 * root, a FrameLayout, two Buttons, a ScrollView and a TextView. Both inflate overloads build the
 * tree and pass it to bind, which finds each child by id and then either returns a binding holding
 * all five or throws, naming the first id it could not find. The fields are final and set once in
 * the constructor.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ActivityToponNativeAdTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final Button btnClearLog;

  @NonNull
  public final Button btnLoadAd;

  @NonNull
  public final ScrollView scrollLog;

  @NonNull
  public final TextView tvLog;

  public ActivityToponNativeAdTestBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull Button btnClearLog, @NonNull Button btnLoadAd,
      @NonNull ScrollView scrollLog, @NonNull TextView tvLog) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnClearLog = btnClearLog;
    this.btnLoadAd = btnLoadAd;
    this.scrollLog = scrollLog;
    this.tvLog = tvLog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToponNativeAdTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToponNativeAdTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params of the parent's type;
    // the inflater is never asked to attach. Attaching happens by hand below, so attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_topon_native_ad_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToponNativeAdTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in a fixed order and id holds the one last tried, so if btn_clear_log and tv_log
    // are both absent the error names btn_clear_log.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btn_clear_log;
      Button btnClearLog = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLog == null) {
        break missingId;
      }

      id = R.id.btn_load_ad;
      Button btnLoadAd = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadAd == null) {
        break missingId;
      }

      id = R.id.scroll_log;
      ScrollView scrollLog = ViewBindings.findChildViewById(rootView, id);
      if (scrollLog == null) {
        break missingId;
      }

      id = R.id.tv_log;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityToponNativeAdTestBinding((LinearLayout) rootView, adContainer, btnClearLog,
          btnLoadAd, scrollLog, tvLog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
