/*
 * Binds a locked chapter panel: a lock icon text, an unlock text, an unlock container and two
 * spacer views above and below it, inflated into a parent the caller supplies. inflate attaches
 * R.layout.view_chapter_lock to parent and passes parent to bind, so the binding's root is the
 * caller's view. bind checks each required child in a fixed order and either returns all of them
 * as final fields or throws naming the first missing id. The views share ids with the audio unlock
 * panel, but here chapter_unlock is an RTextView.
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
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ViewChapterLockBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View chapterBottomView;

  @NonNull
  public final View chapterTopView;

  @NonNull
  public final RTextView chapterUnlock;

  @NonNull
  public final TextView icChapterLock;

  @NonNull
  public final RConstraintLayout layoutChapterUnlock;

  /**
   * Takes the views in the order bind finds them. Direct callers bypass bind's null checks and
   * must pass matching, non-null children themselves.
   */
  public ViewChapterLockBinding(@NonNull View rootView, @NonNull View chapterBottomView,
      @NonNull View chapterTopView, @NonNull RTextView chapterUnlock, @NonNull TextView icChapterLock,
      @NonNull RConstraintLayout layoutChapterUnlock) {
    this.rootView = rootView;
    this.chapterBottomView = chapterBottomView;
    this.chapterTopView = chapterTopView;
    this.chapterUnlock = chapterUnlock;
    this.icChapterLock = icChapterLock;
    this.layoutChapterUnlock = layoutChapterUnlock;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChapterLockBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit null check, because the annotation is not enforced at runtime. It fails with the
    // message "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views are added to parent straight away, so a parent reused for several
    // inflations would hold duplicate ids, and bind would find whichever match its lookup reaches
    // first.
    inflater.inflate(R.layout.view_chapter_lock, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChapterLockBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    // Order of lookup: chapter_bottom_view, chapter_top_view, chapter_unlock, ic_chapter_lock,
    // layout_chapter_unlock. If chapter_top_view and ic_chapter_lock are both absent, id is
    // chapter_top_view at the break, so only that name is reported.
    missingId: {
      id = R.id.chapter_bottom_view;
      View chapterBottomView = ViewBindings.findChildViewById(rootView, id);
      if (chapterBottomView == null) {
        break missingId;
      }

      id = R.id.chapter_top_view;
      View chapterTopView = ViewBindings.findChildViewById(rootView, id);
      if (chapterTopView == null) {
        break missingId;
      }

      id = R.id.chapter_unlock;
      RTextView chapterUnlock = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlock == null) {
        break missingId;
      }

      id = R.id.ic_chapter_lock;
      TextView icChapterLock = ViewBindings.findChildViewById(rootView, id);
      if (icChapterLock == null) {
        break missingId;
      }

      id = R.id.layout_chapter_unlock;
      RConstraintLayout layoutChapterUnlock = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterUnlock == null) {
        break missingId;
      }

      // The return is reached only after all five lookups succeeded. rootView is not cast, so any
      // View type is accepted as root.
      return new ViewChapterLockBinding(rootView, chapterBottomView, chapterTopView, chapterUnlock,
          icChapterLock, layoutChapterUnlock);
    }
    // This runs only after a break. id still holds the failed lookup, and getResourceName turns it
    // into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
