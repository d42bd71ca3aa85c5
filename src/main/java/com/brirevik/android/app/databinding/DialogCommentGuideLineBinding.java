/*
 * Binds the dialog_comment_guide_line layout: a ScrollView, a LinearLayout, two title and
 * description TextViews, and two RTextView fields named communityAgree and communityDisagree, all
 * under a ConstraintLayout root. inflate builds the view tree and hands its root to bind. bind
 * finds each of the six children by id in a fixed order and passes them to the constructor. If any
 * child is missing, bind throws a NullPointerException naming the first one not found, and no
 * binding is created.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class DialogCommentGuideLineBinding implements ViewBinding {
  /**
   * Inflated root returned by getRoot; bind obtains it by casting to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final RTextView communityAgree;

  @NonNull
  public final TextView communityDesc;

  @NonNull
  public final RTextView communityDisagree;

  @NonNull
  public final TextView communityTitle;

  @NonNull
  public final ScrollView scrollContainer;

  /**
   * Assigns the fields without validation; only bind guarantees each argument is non-null.
   */
  public DialogCommentGuideLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull RTextView communityAgree,
      @NonNull TextView communityDesc, @NonNull RTextView communityDisagree,
      @NonNull TextView communityTitle, @NonNull ScrollView scrollContainer) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.communityAgree = communityAgree;
    this.communityDesc = communityDesc;
    this.communityDisagree = communityDisagree;
    this.communityTitle = communityTitle;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentGuideLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentGuideLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params because attachToRoot is false; attaching
    // is done by the next step.
    View root = inflater.inflate(R.layout.dialog_comment_guide_line, parent, false);
    // Calls addView on parent directly, so parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentGuideLineBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one is reported by its resource name.
    int id;
    // id is updated before every search, so after a break it names the first missing child; for
    // example, with button_container and community_agree present but community_desc absent, the
    // message names community_desc.
    missingId: {
      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.community_agree;
      // findChildViewById is generic, so assigning its result to RTextView adds a runtime cast; a
      // view of another class under this id throws ClassCastException here rather than the
      // missing-view error.
      RTextView communityAgree = ViewBindings.findChildViewById(rootView, id);
      if (communityAgree == null) {
        break missingId;
      }

      id = R.id.community_desc;
      TextView communityDesc = ViewBindings.findChildViewById(rootView, id);
      if (communityDesc == null) {
        break missingId;
      }

      id = R.id.community_disagree;
      RTextView communityDisagree = ViewBindings.findChildViewById(rootView, id);
      if (communityDisagree == null) {
        break missingId;
      }

      id = R.id.community_title;
      TextView communityTitle = ViewBindings.findChildViewById(rootView, id);
      if (communityTitle == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // Runs only when all six children were found; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new DialogCommentGuideLineBinding((ConstraintLayout) rootView, buttonContainer,
          communityAgree, communityDesc, communityDisagree, communityTitle, scrollContainer);
    }
    // getResourceName gives the full package:type/entry name of the failed id, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
