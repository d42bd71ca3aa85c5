/*
 * Binds item_voice_tone_system: an RConstraintLayout root with a Lottie animation view and an
 * RTextView. inflate creates the tree and passes its root to bind. bind finds both children by ID
 * and throws with the resource name of the first missing one; otherwise it builds the binding. The
 * lookups use the same two IDs, lav_audio_play and tv_voice_name, as the fuller voice tone
 * binding.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemVoiceToneSystemBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lavAudioPlay;

  @NonNull
  public final RTextView tvVoiceName;

  public ItemVoiceToneSystemBinding(@NonNull RConstraintLayout rootView,
      @NonNull LottieAnimationView lavAudioPlay, @NonNull RTextView tvVoiceName) {
    this.rootView = rootView;
    this.lavAudioPlay = lavAudioPlay;
    this.tvVoiceName = tvVoiceName;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceToneSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceToneSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_voice_tone_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceToneSystemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // lav_audio_play is looked up first, so it is the one named when both children are absent.
    missingId: {
      LottieAnimationView lavAudioPlay = ViewBindings.findChildViewById(rootView, R.id.lav_audio_play);
      if (lavAudioPlay == null) {
        id = R.id.lav_audio_play;
        break missingId;
      }

      RTextView tvVoiceName = ViewBindings.findChildViewById(rootView, R.id.tv_voice_name);
      if (tvVoiceName == null) {
        id = R.id.tv_voice_name;
        break missingId;
      }

      // The root cast to RConstraintLayout happens only here, after both lookups succeed.
      return new ItemVoiceToneSystemBinding((RConstraintLayout) rootView, lavAudioPlay,
          tvVoiceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
