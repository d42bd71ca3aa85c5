/*
 * Binds item_voice_tone: an RConstraintLayout root with two nested ConstraintLayouts, a download
 * progress view, a Lottie animation view, one TextView and five RTextViews. inflate builds the
 * tree from the layout and hands its root to bind, which looks up the ten children by ID one after
 * another. The first lookup that returns null ends the search and becomes a NullPointerException
 * carrying that view's resource name. Only when all ten are found is the root cast and the binding
 * built.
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

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.audio.widget.DownloadProgressView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemVoiceToneBinding implements ViewBinding {
  /**
   * Typed as RConstraintLayout, so getRoot returns that type and bind needs the inflated root to
   * be one.
   */
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRight;

  @NonNull
  public final ConstraintLayout clSizeReady;

  @NonNull
  public final DownloadProgressView downloadProgressView;

  @NonNull
  public final LottieAnimationView lavAudioPlay;

  @NonNull
  public final RTextView tvDownload;

  @NonNull
  public final RTextView tvReady;

  @NonNull
  public final RTextView tvRecommendTag;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final RTextView tvVoiceDescription;

  @NonNull
  public final RTextView tvVoiceName;

  public ItemVoiceToneBinding(@NonNull RConstraintLayout rootView,
      @NonNull ConstraintLayout clRight, @NonNull ConstraintLayout clSizeReady,
      @NonNull DownloadProgressView downloadProgressView,
      @NonNull LottieAnimationView lavAudioPlay, @NonNull RTextView tvDownload,
      @NonNull RTextView tvReady, @NonNull RTextView tvRecommendTag, @NonNull TextView tvSize,
      @NonNull RTextView tvVoiceDescription, @NonNull RTextView tvVoiceName) {
    this.rootView = rootView;
    this.clRight = clRight;
    this.clSizeReady = clSizeReady;
    this.downloadProgressView = downloadProgressView;
    this.lavAudioPlay = lavAudioPlay;
    this.tvDownload = tvDownload;
    this.tvReady = tvReady;
    this.tvRecommendTag = tvRecommendTag;
    this.tvSize = tvSize;
    this.tvVoiceDescription = tvVoiceDescription;
    this.tvVoiceName = tvVoiceName;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceToneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceToneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent gives layout params while attaching is explicit, so a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_voice_tone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceToneBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // The order of lookups decides the message. If cl_right and tv_voice_name are both missing,
    // only cl_right is reported, and the later lookups never run.
    missingId: {
      // findChildViewById is generic, so the declared variable type drives a cast at this
      // assignment. A view of an incompatible class under this ID throws ClassCastException rather
      // than the missing-view error.
      ConstraintLayout clRight = ViewBindings.findChildViewById(rootView, R.id.cl_right);
      if (clRight == null) {
        id = R.id.cl_right;
        break missingId;
      }

      ConstraintLayout clSizeReady = ViewBindings.findChildViewById(rootView, R.id.cl_size_ready);
      if (clSizeReady == null) {
        id = R.id.cl_size_ready;
        break missingId;
      }

      DownloadProgressView downloadProgressView = ViewBindings.findChildViewById(rootView, R.id.download_progress_view);
      if (downloadProgressView == null) {
        id = R.id.download_progress_view;
        break missingId;
      }

      LottieAnimationView lavAudioPlay = ViewBindings.findChildViewById(rootView, R.id.lav_audio_play);
      if (lavAudioPlay == null) {
        id = R.id.lav_audio_play;
        break missingId;
      }

      RTextView tvDownload = ViewBindings.findChildViewById(rootView, R.id.tv_download);
      if (tvDownload == null) {
        id = R.id.tv_download;
        break missingId;
      }

      RTextView tvReady = ViewBindings.findChildViewById(rootView, R.id.tv_ready);
      if (tvReady == null) {
        id = R.id.tv_ready;
        break missingId;
      }

      RTextView tvRecommendTag = ViewBindings.findChildViewById(rootView, R.id.tv_recommend_tag);
      if (tvRecommendTag == null) {
        id = R.id.tv_recommend_tag;
        break missingId;
      }

      TextView tvSize = ViewBindings.findChildViewById(rootView, R.id.tv_size);
      if (tvSize == null) {
        id = R.id.tv_size;
        break missingId;
      }

      RTextView tvVoiceDescription = ViewBindings.findChildViewById(rootView, R.id.tv_voice_description);
      if (tvVoiceDescription == null) {
        id = R.id.tv_voice_description;
        break missingId;
      }

      RTextView tvVoiceName = ViewBindings.findChildViewById(rootView, R.id.tv_voice_name);
      if (tvVoiceName == null) {
        id = R.id.tv_voice_name;
        break missingId;
      }

      // The root is cast last, only after all ten children exist, so a missing child is always
      // reported ahead of a wrong root type.
      return new ItemVoiceToneBinding((RConstraintLayout) rootView, clRight, clSizeReady,
          downloadProgressView, lavAudioPlay, tvDownload, tvReady, tvRecommendTag, tvSize,
          tvVoiceDescription, tvVoiceName);
    }
    // Every break sets id before leaving the block, so id always names the first child that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
