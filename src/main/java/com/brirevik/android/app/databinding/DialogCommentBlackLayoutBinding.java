/*
 * Holds ready references to the views of the dialog_comment_black_layout layout: four TextViews
 * (cancel, commentBlockCommenter, commentBlockComments, helpCenter) and three plain View dividers
 * under a ConstraintLayout root. Both inflate overloads end in bind, which resolves every child by
 * id once and hands them to the constructor. Callers then reach views through the public fields
 * instead of repeated lookups. A binding is returned only when every child was found; otherwise
 * bind throws before any object is built.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class DialogCommentBlackLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView commentBlockCommenter;

  @NonNull
  public final TextView commentBlockComments;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final TextView helpCenter;

  /**
   * Stores the views as given with no checks of its own; bind is the path that guarantees each one
   * is non-null.
   */
  public DialogCommentBlackLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView commentBlockCommenter, @NonNull TextView commentBlockComments,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull TextView helpCenter) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.commentBlockCommenter = commentBlockCommenter;
    this.commentBlockComments = commentBlockComments;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.helpCenter = helpCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentBlackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentBlackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout params and the
    // returned root stays the inflated layout rather than the parent; attaching is done by hand in
    // the next step.
    View root = inflater.inflate(R.layout.dialog_comment_black_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentBlackLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one is reported by its resource name.
    int id;
    // Each step assigns id before searching, so a break leaves id holding the first id, in listed
    // order, that was not found. For example, if cancel exists but comment_block_commenter does
    // not, the error names comment_block_commenter and help_center is never checked.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.comment_block_commenter;
      TextView commentBlockCommenter = ViewBindings.findChildViewById(rootView, id);
      if (commentBlockCommenter == null) {
        break missingId;
      }

      id = R.id.comment_block_comments;
      TextView commentBlockComments = ViewBindings.findChildViewById(rootView, id);
      if (commentBlockComments == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.help_center;
      TextView helpCenter = ViewBindings.findChildViewById(rootView, id);
      if (helpCenter == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new DialogCommentBlackLayoutBinding((ConstraintLayout) rootView, cancel,
          commentBlockCommenter, commentBlockComments, divider1, divider2, divider3, helpCenter);
    }
    // Turns the integer id into its full package:type/entry resource name for the message;
    // Resources throws NotFoundException if the id is unknown to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
