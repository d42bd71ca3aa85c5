/*
 * Binds the fragment_main_debug layout, whose root is a ScrollView, to nine YJButton fields so
 * callers can reach each button directly. inflate creates the tree and hands it to bind. bind
 * resolves the buttons one id at a time in a fixed order, and it either returns a fully filled
 * binding or throws on the first id it cannot find. The binding holds view references only and
 * attaches no listeners or state of its own.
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
import com.brirevik.android.app.ui.page.widget.YJButton;

public final class FragmentMainDebugBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final YJButton admobOpen;

  @NonNull
  public final YJButton domainRotation;

  @NonNull
  public final YJButton hostSwitch;

  @NonNull
  public final YJButton httpsOpen;

  @NonNull
  public final YJButton languageZh;

  @NonNull
  public final YJButton logOpen;

  @NonNull
  public final YJButton maxOpen;

  @NonNull
  public final YJButton topOnOpen;

  @NonNull
  public final YJButton toponNativeTest;

  public FragmentMainDebugBinding(@NonNull ScrollView rootView, @NonNull YJButton admobOpen,
      @NonNull YJButton domainRotation, @NonNull YJButton hostSwitch, @NonNull YJButton httpsOpen,
      @NonNull YJButton languageZh, @NonNull YJButton logOpen, @NonNull YJButton maxOpen,
      @NonNull YJButton topOnOpen, @NonNull YJButton toponNativeTest) {
    this.rootView = rootView;
    this.admobOpen = admobOpen;
    this.domainRotation = domainRotation;
    this.hostSwitch = hostSwitch;
    this.httpsOpen = httpsOpen;
    this.languageZh = languageZh;
    this.logOpen = logOpen;
    this.maxOpen = maxOpen;
    this.topOnOpen = topOnOpen;
    this.toponNativeTest = toponNativeTest;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached to a container nor given layout
    // params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainDebugBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw below and skips the constructor.
    // Because id is set before each lookup, it names the view that failed. For example, if
    // domain_rotation is absent, admob_open succeeds and id becomes R.id.domain_rotation, so the
    // message reports that id.
    missingId: {
      id = R.id.admob_open;
      // The found view is cast to YJButton on assignment, so a view with this id but of another
      // type throws ClassCastException instead of reaching the null check.
      YJButton admobOpen = ViewBindings.findChildViewById(rootView, id);
      if (admobOpen == null) {
        break missingId;
      }

      id = R.id.domain_rotation;
      YJButton domainRotation = ViewBindings.findChildViewById(rootView, id);
      if (domainRotation == null) {
        break missingId;
      }

      id = R.id.host_switch;
      YJButton hostSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hostSwitch == null) {
        break missingId;
      }

      id = R.id.https_open;
      YJButton httpsOpen = ViewBindings.findChildViewById(rootView, id);
      if (httpsOpen == null) {
        break missingId;
      }

      id = R.id.language_zh;
      YJButton languageZh = ViewBindings.findChildViewById(rootView, id);
      if (languageZh == null) {
        break missingId;
      }

      id = R.id.log_open;
      YJButton logOpen = ViewBindings.findChildViewById(rootView, id);
      if (logOpen == null) {
        break missingId;
      }

      id = R.id.max_open;
      YJButton maxOpen = ViewBindings.findChildViewById(rootView, id);
      if (maxOpen == null) {
        break missingId;
      }

      id = R.id.topOn_open;
      YJButton topOnOpen = ViewBindings.findChildViewById(rootView, id);
      if (topOnOpen == null) {
        break missingId;
      }

      id = R.id.topon_native_test;
      YJButton toponNativeTest = ViewBindings.findChildViewById(rootView, id);
      if (toponNativeTest == null) {
        break missingId;
      }

      return new FragmentMainDebugBinding((ScrollView) rootView, admobOpen, domainRotation,
          hostSwitch, httpsOpen, languageZh, logOpen, maxOpen, topOnOpen, toponNativeTest);
    }
    // getResourceName gives the id's full package:type/entry name, which points the message at the
    // exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
