/*
 * Binds the dialog_comment_write_layout layout: an EditText named commentInput, a YJButton named
 * commentSend and a TextView named commentWordsCount, under a ConstraintLayout root. Both inflate
 * overloads end in bind, which resolves the three children by id in order and constructs the
 * binding only when all exist; otherwise it throws a NullPointerException naming the missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.YJButton;

public final class DialogCommentWriteLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final YJButton commentSend;

  @NonNull
  public final TextView commentWordsCount;

  public DialogCommentWriteLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText commentInput, @NonNull YJButton commentSend,
      @NonNull TextView commentWordsCount) {
    this.rootView = rootView;
    this.commentInput = commentInput;
    this.commentSend = commentSend;
    this.commentWordsCount = commentWordsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentWriteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentWriteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned root is the inflated layout even when a
    // parent is given; attaching is manual.
    View root = inflater.inflate(R.layout.dialog_comment_write_layout, parent, false);
    // A null parent with attachToParent true fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentWriteLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one is reported by its resource name.
    int id;
    // Setting id before each search means the message names the first missing child; for example,
    // if comment_input exists but comment_send does not, the error names comment_send and
    // comment_words_count is never searched.
    missingId: {
      id = R.id.comment_input;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.comment_send;
      YJButton commentSend = ViewBindings.findChildViewById(rootView, id);
      if (commentSend == null) {
        break missingId;
      }

      id = R.id.comment_words_count;
      TextView commentWordsCount = ViewBindings.findChildViewById(rootView, id);
      if (commentWordsCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new DialogCommentWriteLayoutBinding((ConstraintLayout) rootView, commentInput,
          commentSend, commentWordsCount);
    }
    // Converts the failed id to its resource name; Resources throws NotFoundException if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
