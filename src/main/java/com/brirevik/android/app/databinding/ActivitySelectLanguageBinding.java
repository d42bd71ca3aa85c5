/*
 * Binds the activity_select_language layout to typed fields. inflate creates the tree, and bind
 * resolves the toolbar, the RLinearLayout, the language list and the confirm text by id. A missing
 * view makes bind throw a NullPointerException that names the first id not found. The root is
 * exposed twice, as rootView and as main.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class ActivitySelectLanguageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final RLinearLayout ll;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView rvLanguage;

  @NonNull
  public final RTextView tvConfirm;

  public ActivitySelectLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull RLinearLayout ll, @NonNull ConstraintLayout main, @NonNull RecyclerView rvLanguage,
      @NonNull RTextView tvConfirm) {
    this.rootView = rootView;
    this.bar = bar;
    this.ll = ll;
    this.main = main;
    this.rvLanguage = rvLanguage;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards gives the same tree as
    // attaching during inflation. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_select_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectLanguageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.ll;
      RLinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      // main is not looked up: it is the root view itself cast to ConstraintLayout. No id is set
      // for it, so it can never be the one reported missing, and a root of another type throws
      // ClassCastException here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rv_language;
      RecyclerView rvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      RTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // rootView and main refer to the same object, so a change made through one field is seen
      // through the other.
      return new ActivitySelectLanguageBinding((ConstraintLayout) rootView, bar, ll, main,
          rvLanguage, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
