/*
 * Binds the bottom_sheet_voice_tone_dialog layout, rooted in an RConstraintLayout, to eleven typed
 * child views. These are two LinearLayouts, a NestedScrollView, two RecyclerViews, and several
 * TextView and RTextView labels. Both inflate overloads end in bind, which checks the children one
 * by one in declaration order. It builds the binding only when every child is found; the first
 * missing ID aborts with its resource name. The fields are public and final, so a binding cannot
 * be re-pointed at other views after construction.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class BottomSheetVoiceToneDialogBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final LinearLayout llNoSystemSound;

  @NonNull
  public final LinearLayout llQualityTitle;

  /**
   * Child lookups search the whole subtree below rootView, not only its direct children, so views
   * nested at any depth are found.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvQualityTimbre;

  @NonNull
  public final RecyclerView rvSystemSound;

  @NonNull
  public final TextView tvDownloadHint;

  @NonNull
  public final RTextView tvGoToLoad;

  @NonNull
  public final RTextView tvNewTag;

  @NonNull
  public final TextView tvQualityTimbreTitle;

  @NonNull
  public final TextView tvSystemSoundTitle;

  @NonNull
  public final TextView tvVoiceTone;

  public BottomSheetVoiceToneDialogBinding(@NonNull RConstraintLayout rootView,
      @NonNull LinearLayout llNoSystemSound, @NonNull LinearLayout llQualityTitle,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvQualityTimbre,
      @NonNull RecyclerView rvSystemSound, @NonNull TextView tvDownloadHint,
      @NonNull RTextView tvGoToLoad, @NonNull RTextView tvNewTag,
      @NonNull TextView tvQualityTimbreTitle, @NonNull TextView tvSystemSoundTitle,
      @NonNull TextView tvVoiceTone) {
    this.rootView = rootView;
    this.llNoSystemSound = llNoSystemSound;
    this.llQualityTitle = llQualityTitle;
    this.nestedScrollView = nestedScrollView;
    this.rvQualityTimbre = rvQualityTimbre;
    this.rvSystemSound = rvSystemSound;
    this.tvDownloadHint = tvDownloadHint;
    this.tvGoToLoad = tvGoToLoad;
    this.tvNewTag = tvNewTag;
    this.tvQualityTimbreTitle = tvQualityTimbreTitle;
    this.tvSystemSoundTitle = tvSystemSoundTitle;
    this.tvVoiceTone = tvVoiceTone;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetVoiceToneDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root therefore receives no parent-derived LayoutParams, and
    // the caller decides where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetVoiceToneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams from it. The view is attached
    // afterwards only on request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.bottom_sheet_voice_tone_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetVoiceToneDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_no_system_sound;
      // The generic lookup casts to the declared type at this assignment. A view with this ID that
      // is not a LinearLayout throws ClassCastException instead of taking the missing-view path.
      LinearLayout llNoSystemSound = ViewBindings.findChildViewById(rootView, id);
      if (llNoSystemSound == null) {
        break missingId;
      }

      id = R.id.ll_quality_title;
      LinearLayout llQualityTitle = ViewBindings.findChildViewById(rootView, id);
      if (llQualityTitle == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // The two RecyclerView fields come from distinct IDs. If those IDs were swapped in the
      // layout, each list would bind to the other's field without any error, because both have the
      // same type.
      id = R.id.rv_quality_timbre;
      RecyclerView rvQualityTimbre = ViewBindings.findChildViewById(rootView, id);
      if (rvQualityTimbre == null) {
        break missingId;
      }

      id = R.id.rv_system_sound;
      RecyclerView rvSystemSound = ViewBindings.findChildViewById(rootView, id);
      if (rvSystemSound == null) {
        break missingId;
      }

      id = R.id.tv_download_hint;
      TextView tvDownloadHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadHint == null) {
        break missingId;
      }

      id = R.id.tv_go_to_load;
      RTextView tvGoToLoad = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToLoad == null) {
        break missingId;
      }

      id = R.id.tv_new_tag;
      RTextView tvNewTag = ViewBindings.findChildViewById(rootView, id);
      if (tvNewTag == null) {
        break missingId;
      }

      id = R.id.tv_quality_timbre_title;
      TextView tvQualityTimbreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityTimbreTitle == null) {
        break missingId;
      }

      id = R.id.tv_system_sound_title;
      TextView tvSystemSoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemSoundTitle == null) {
        break missingId;
      }

      id = R.id.tv_voice_tone;
      TextView tvVoiceTone = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTone == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type, such as the
      // TextView titles and the two RecyclerViews, so a mix-up here still compiles.
      return new BottomSheetVoiceToneDialogBinding((RConstraintLayout) rootView, llNoSystemSound,
          llQualityTitle, nestedScrollView, rvQualityTimbre, rvSystemSound, tvDownloadHint,
          tvGoToLoad, tvNewTag, tvQualityTimbreTitle, tvSystemSoundTitle, tvVoiceTone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used to report the layout mismatch, with the full resource name of
    // the first absent view appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
