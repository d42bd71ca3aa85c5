/*
 * Holds typed references to every view of the audio-book screen layout, so callers reach them
 * without repeated lookups. Callers get an instance from inflate, which inflates
 * R.layout.activity_audio_book and then delegates to bind, or from bind on a root they already
 * have. bind resolves each child by ID and hands all of them to the constructor. A missing view
 * stops it with a NullPointerException naming that resource. The included error layout is wrapped
 * in its own LayoutAudioErrorBinding, and all fields are final and set once, so an instance holds
 * no state beyond these references.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.CustomAudioSeekBar;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;

/**
 * Implementing ViewBinding lets generic code ask for the top view through getRoot, for example to
 * pass it to setContentView.
 */
public final class ActivityAudioBookBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the root to that type, so a root of any other view
   * type fails with ClassCastException only after every child lookup has succeeded.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDetail;

  @NonNull
  public final ConstraintLayout clPopup;

  @NonNull
  public final ConstraintLayout clSpeed;

  @NonNull
  public final ConstraintLayout clSpeedCount;

  /**
   * Declared as the ruffian library's RConstraintLayout, so bind's lookup at cl_voice_tone expects
   * that subclass, and a different view type at that ID fails its cast with ClassCastException.
   */
  @NonNull
  public final RConstraintLayout clVoiceTone;

  @NonNull
  public final ConstraintLayout contentContainer;

  /**
   * The app's own seek bar type, found at R.id.custom_seekbar like the other children.
   */
  @NonNull
  public final CustomAudioSeekBar customSeekbar;

  @NonNull
  public final View gradientOverlay;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final RImageView imgCover;

  @NonNull
  public final ImageView imgFastForward;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final ImageView imgPlayPause;

  @NonNull
  public final ImageView imgPrevious;

  @NonNull
  public final ImageView imgRewind;

  @NonNull
  public final ImageView imgVoiceTone;

  @NonNull
  public final ImageView imgVoiceToneSwitch;

  /**
   * This is a nested binding rather than a View, so the error layout's children are reached as
   * fields of this object, and its top view through its getRoot.
   */
  @NonNull
  public final LayoutAudioErrorBinding includeGlobalError;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvChapter;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPopupTitle;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvSpeedCount;

  @NonNull
  public final TextView tvSpeedX;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTry;

  @NonNull
  public final TextView tvVoiceTone;

  @NonNull
  public final View vLine;

  /**
   * Only stores the references it is given, with no lookups or null checks, so bind is where a
   * missing view is caught.
   */
  public ActivityAudioBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDetail, @NonNull ConstraintLayout clPopup,
      @NonNull ConstraintLayout clSpeed, @NonNull ConstraintLayout clSpeedCount,
      @NonNull RConstraintLayout clVoiceTone, @NonNull ConstraintLayout contentContainer,
      @NonNull CustomAudioSeekBar customSeekbar, @NonNull View gradientOverlay,
      @NonNull ImageView imgBack, @NonNull RImageView imgCover, @NonNull ImageView imgFastForward,
      @NonNull ImageView imgNext, @NonNull ImageView imgPlayPause, @NonNull ImageView imgPrevious,
      @NonNull ImageView imgRewind, @NonNull ImageView imgVoiceTone,
      @NonNull ImageView imgVoiceToneSwitch, @NonNull LayoutAudioErrorBinding includeGlobalError,
      @NonNull TextView tvAdd, @NonNull TextView tvAuthor, @NonNull TextView tvChapter,
      @NonNull TextView tvContent, @NonNull TextView tvPopupTitle, @NonNull TextView tvSpeed,
      @NonNull TextView tvSpeedCount, @NonNull TextView tvSpeedX, @NonNull TextView tvTitle,
      @NonNull TextView tvTry, @NonNull TextView tvVoiceTone, @NonNull View vLine) {
    this.rootView = rootView;
    this.clDetail = clDetail;
    this.clPopup = clPopup;
    this.clSpeed = clSpeed;
    this.clSpeedCount = clSpeedCount;
    this.clVoiceTone = clVoiceTone;
    this.contentContainer = contentContainer;
    this.customSeekbar = customSeekbar;
    this.gradientOverlay = gradientOverlay;
    this.imgBack = imgBack;
    this.imgCover = imgCover;
    this.imgFastForward = imgFastForward;
    this.imgNext = imgNext;
    this.imgPlayPause = imgPlayPause;
    this.imgPrevious = imgPrevious;
    this.imgRewind = imgRewind;
    this.imgVoiceTone = imgVoiceTone;
    this.imgVoiceToneSwitch = imgVoiceToneSwitch;
    this.includeGlobalError = includeGlobalError;
    this.tvAdd = tvAdd;
    this.tvAuthor = tvAuthor;
    this.tvChapter = tvChapter;
    this.tvContent = tvContent;
    this.tvPopupTitle = tvPopupTitle;
    this.tvSpeed = tvSpeed;
    this.tvSpeedCount = tvSpeedCount;
    this.tvSpeedX = tvSpeedX;
    this.tvTitle = tvTitle;
    this.tvTry = tvTry;
    this.tvVoiceTone = tvVoiceTone;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received, cast to ConstraintLayout.
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the caller must attach the returned root itself;
   * with no parent, the root's layout_ attributes have no parent to be resolved against.
   */
  @NonNull
  public static ActivityAudioBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent=true with a null parent reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static ActivityAudioBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, so inflation never attaches on its own; the parent only
    // supplies layout params, and the root is added below when the caller asks.
    View root = inflater.inflate(R.layout.activity_audio_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing any required ID fails at inflation time,
    // not at first use.
    return bind(root);
  }

  /**
   * Works on any root whose descendants carry these IDs, not only on views just made by inflate.
   * The checks run in field order, so the error names the first missing ID in that order. For
   * example, if cl_detail is found but cl_popup is not, id still holds R.id.cl_popup when the
   * block is left, and that is the name reported.
   */
  @NonNull
  public static ActivityAudioBookBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // Every break jumps past the return at the end of this block to the error path, with id still
    // set to the lookup that failed; the error path runs only after such a break.
    missingId: {
      id = R.id.cl_detail;
      ConstraintLayout clDetail = ViewBindings.findChildViewById(rootView, id);
      if (clDetail == null) {
        break missingId;
      }

      id = R.id.cl_popup;
      ConstraintLayout clPopup = ViewBindings.findChildViewById(rootView, id);
      if (clPopup == null) {
        break missingId;
      }

      id = R.id.cl_speed;
      ConstraintLayout clSpeed = ViewBindings.findChildViewById(rootView, id);
      if (clSpeed == null) {
        break missingId;
      }

      id = R.id.cl_speed_count;
      ConstraintLayout clSpeedCount = ViewBindings.findChildViewById(rootView, id);
      if (clSpeedCount == null) {
        break missingId;
      }

      id = R.id.cl_voice_tone;
      RConstraintLayout clVoiceTone = ViewBindings.findChildViewById(rootView, id);
      if (clVoiceTone == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.custom_seekbar;
      CustomAudioSeekBar customSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (customSeekbar == null) {
        break missingId;
      }

      id = R.id.gradientOverlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_cover;
      RImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_fast_forward;
      ImageView imgFastForward = ViewBindings.findChildViewById(rootView, id);
      if (imgFastForward == null) {
        break missingId;
      }

      id = R.id.img_next;
      ImageView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.img_play_pause;
      ImageView imgPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayPause == null) {
        break missingId;
      }

      id = R.id.img_previous;
      ImageView imgPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgPrevious == null) {
        break missingId;
      }

      id = R.id.img_rewind;
      ImageView imgRewind = ViewBindings.findChildViewById(rootView, id);
      if (imgRewind == null) {
        break missingId;
      }

      id = R.id.img_voice_tone;
      ImageView imgVoiceTone = ViewBindings.findChildViewById(rootView, id);
      if (imgVoiceTone == null) {
        break missingId;
      }

      id = R.id.img_voice_tone_switch;
      ImageView imgVoiceToneSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imgVoiceToneSwitch == null) {
        break missingId;
      }

      // The include's root is found by the include tag's ID as a plain View and wrapped at once.
      // The wrapper, not the raw view, is what gets stored.
      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // The nested bind runs on the included root before the remaining lookups, so it is done even
      // if a later view such as tv_add turns out to be missing.
      LayoutAudioErrorBinding binding_includeGlobalError = LayoutAudioErrorBinding.bind(includeGlobalError);

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_chapter;
      TextView tvChapter = ViewBindings.findChildViewById(rootView, id);
      if (tvChapter == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_popup_title;
      TextView tvPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupTitle == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_speed_count;
      TextView tvSpeedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedCount == null) {
        break missingId;
      }

      id = R.id.tv_speed_x;
      TextView tvSpeedX = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedX == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_try;
      TextView tvTry = ViewBindings.findChildViewById(rootView, id);
      if (tvTry == null) {
        break missingId;
      }

      id = R.id.tv_voice_tone;
      TextView tvVoiceTone = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTone == null) {
        break missingId;
      }

      // The last required lookup; reaching the return below means every one of the thirty children
      // was found.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after all lookups, so a wrong root type is not
      // caught by the missing-ID path.
      return new ActivityAudioBookBinding((ConstraintLayout) rootView, clDetail, clPopup, clSpeed,
          clSpeedCount, clVoiceTone, contentContainer, customSeekbar, gradientOverlay, imgBack,
          imgCover, imgFastForward, imgNext, imgPlayPause, imgPrevious, imgRewind, imgVoiceTone,
          imgVoiceToneSwitch, binding_includeGlobalError, tvAdd, tvAuthor, tvChapter, tvContent,
          tvPopupTitle, tvSpeed, tvSpeedCount, tvSpeedX, tvTitle, tvTry, tvVoiceTone, vLine);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so a missing title
    // view is reported by a name ending in id/tv_title rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, and the exception escapes
    // both bind and whichever inflate called it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
