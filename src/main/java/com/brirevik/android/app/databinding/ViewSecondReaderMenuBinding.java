/*
 * Binds the reader menu layout's child views to typed, final fields so callers can reach them
 * without repeated lookups. inflate adds the layout's views straight into a container the caller
 * supplies, then hands that container to bind. bind finds every required child by ID and builds
 * the binding through the constructor. If a child is absent, bind stops at the first one in its
 * fixed order and throws with that view's resource name, so bind never returns a binding with a
 * missing field. The root is typed as a plain View because it is whatever container the views were
 * inflated into.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewSecondReaderMenuBinding implements ViewBinding {
  /**
   * After inflate this is the parent container the layout was inflated into, not a view created
   * from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final SeekBar brightnessSlider;

  @NonNull
  public final FrameLayout dismissView;

  @NonNull
  public final RadioButton flipLeftRight;

  /**
   * The binding only holds these references and sets no listener or checked state, so any
   * selection handling has to be wired up by the caller.
   */
  @NonNull
  public final RadioGroup flipModeGroup;

  @NonNull
  public final RadioButton flipSimulation;

  @NonNull
  public final RadioButton flipUpDown;

  @NonNull
  public final RelativeLayout fontLayout;

  @NonNull
  public final ImageView iconMenuBrightness;

  @NonNull
  public final TextView menuFont;

  @NonNull
  public final ImageView menuFontPlus;

  @NonNull
  public final ImageView menuFontReduce;

  @NonNull
  public final TextView menuSpace;

  @NonNull
  public final ImageView menuSpacePlus;

  @NonNull
  public final ImageView menuSpaceReduce;

  @NonNull
  public final RelativeLayout spaceLayout;

  /**
   * The four themeColor buttons and the four themeIcon images share the suffixes 0 to 3, but
   * nothing in this class links a button to the icon with the same suffix.
   */
  @NonNull
  public final RadioButton themeColor0;

  @NonNull
  public final RadioButton themeColor1;

  @NonNull
  public final RadioButton themeColor2;

  @NonNull
  public final RadioButton themeColor3;

  @NonNull
  public final RadioGroup themeColorGroup;

  @NonNull
  public final View themeDivider;

  @NonNull
  public final ImageView themeIcon0;

  @NonNull
  public final ImageView themeIcon1;

  @NonNull
  public final ImageView themeIcon2;

  @NonNull
  public final ImageView themeIcon3;

  /**
   * Stores each reference as given, without checks; bind is the path that guarantees none is null,
   * so calling this directly skips that guarantee.
   */
  public ViewSecondReaderMenuBinding(@NonNull View rootView, @NonNull View bottomDivider,
      @NonNull ConstraintLayout bottomView, @NonNull SeekBar brightnessSlider,
      @NonNull FrameLayout dismissView, @NonNull RadioButton flipLeftRight,
      @NonNull RadioGroup flipModeGroup, @NonNull RadioButton flipSimulation,
      @NonNull RadioButton flipUpDown, @NonNull RelativeLayout fontLayout,
      @NonNull ImageView iconMenuBrightness, @NonNull TextView menuFont,
      @NonNull ImageView menuFontPlus, @NonNull ImageView menuFontReduce,
      @NonNull TextView menuSpace, @NonNull ImageView menuSpacePlus,
      @NonNull ImageView menuSpaceReduce, @NonNull RelativeLayout spaceLayout,
      @NonNull RadioButton themeColor0, @NonNull RadioButton themeColor1,
      @NonNull RadioButton themeColor2, @NonNull RadioButton themeColor3,
      @NonNull RadioGroup themeColorGroup, @NonNull View themeDivider, @NonNull ImageView themeIcon0,
      @NonNull ImageView themeIcon1, @NonNull ImageView themeIcon2, @NonNull ImageView themeIcon3) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.bottomView = bottomView;
    this.brightnessSlider = brightnessSlider;
    this.dismissView = dismissView;
    this.flipLeftRight = flipLeftRight;
    this.flipModeGroup = flipModeGroup;
    this.flipSimulation = flipSimulation;
    this.flipUpDown = flipUpDown;
    this.fontLayout = fontLayout;
    this.iconMenuBrightness = iconMenuBrightness;
    this.menuFont = menuFont;
    this.menuFontPlus = menuFontPlus;
    this.menuFontReduce = menuFontReduce;
    this.menuSpace = menuSpace;
    this.menuSpacePlus = menuSpacePlus;
    this.menuSpaceReduce = menuSpaceReduce;
    this.spaceLayout = spaceLayout;
    this.themeColor0 = themeColor0;
    this.themeColor1 = themeColor1;
    this.themeColor2 = themeColor2;
    this.themeColor3 = themeColor3;
    this.themeColorGroup = themeColorGroup;
    this.themeDivider = themeDivider;
    this.themeIcon0 = themeIcon0;
    this.themeIcon1 = themeIcon1;
    this.themeIcon2 = themeIcon2;
    this.themeIcon3 = themeIcon3;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same object bind received, so after inflate the caller gets back its own parent.
    return rootView;
  }

  /**
   * Unlike the usual three-argument form, there is no attach flag and the parent is required: the
   * layout's views are always added to parent, and bind then searches parent for them.
   */
  @NonNull
  public static ViewSecondReaderMenuBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so a null parent is caught here and reported as a
    // NullPointerException with the message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated views to parent; its return
    // value is not kept because bind works from parent directly.
    inflater.inflate(R.layout.view_second_reader_menu, parent);
    // Passing parent makes it the binding's root, which is why rootView and getRoot are typed as
    // View.
    return bind(parent);
  }

  /**
   * Checks the IDs in a fixed order from bottom_divider to theme_icon_3; for example, if
   * bottom_view is missing, id still holds R.id.bottom_view when the break runs, so the message
   * names bottom_view and no later lookup is attempted.
   */
  @NonNull
  public static ViewSecondReaderMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the constructor call and lands on the exception code
    // below, with id left at the failing lookup.
    missingId: {
      id = R.id.bottom_divider;
      // findChildViewById searches rootView's descendants, not rootView itself, and returns null
      // when rootView is not a ViewGroup or no descendant has the ID; the result is cast to the
      // declared type on assignment.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      ConstraintLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.brightness_slider;
      SeekBar brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.dismiss_view;
      FrameLayout dismissView = ViewBindings.findChildViewById(rootView, id);
      if (dismissView == null) {
        break missingId;
      }

      id = R.id.flip_left_right;
      RadioButton flipLeftRight = ViewBindings.findChildViewById(rootView, id);
      if (flipLeftRight == null) {
        break missingId;
      }

      id = R.id.flip_mode_group;
      RadioGroup flipModeGroup = ViewBindings.findChildViewById(rootView, id);
      if (flipModeGroup == null) {
        break missingId;
      }

      id = R.id.flip_simulation;
      RadioButton flipSimulation = ViewBindings.findChildViewById(rootView, id);
      if (flipSimulation == null) {
        break missingId;
      }

      id = R.id.flip_up_down;
      RadioButton flipUpDown = ViewBindings.findChildViewById(rootView, id);
      if (flipUpDown == null) {
        break missingId;
      }

      id = R.id.font_layout;
      RelativeLayout fontLayout = ViewBindings.findChildViewById(rootView, id);
      if (fontLayout == null) {
        break missingId;
      }

      id = R.id.icon_menu_brightness;
      ImageView iconMenuBrightness = ViewBindings.findChildViewById(rootView, id);
      if (iconMenuBrightness == null) {
        break missingId;
      }

      id = R.id.menu_font;
      TextView menuFont = ViewBindings.findChildViewById(rootView, id);
      if (menuFont == null) {
        break missingId;
      }

      id = R.id.menu_font_plus;
      ImageView menuFontPlus = ViewBindings.findChildViewById(rootView, id);
      if (menuFontPlus == null) {
        break missingId;
      }

      id = R.id.menu_font_reduce;
      ImageView menuFontReduce = ViewBindings.findChildViewById(rootView, id);
      if (menuFontReduce == null) {
        break missingId;
      }

      id = R.id.menu_space;
      TextView menuSpace = ViewBindings.findChildViewById(rootView, id);
      if (menuSpace == null) {
        break missingId;
      }

      id = R.id.menu_space_plus;
      ImageView menuSpacePlus = ViewBindings.findChildViewById(rootView, id);
      if (menuSpacePlus == null) {
        break missingId;
      }

      id = R.id.menu_space_reduce;
      ImageView menuSpaceReduce = ViewBindings.findChildViewById(rootView, id);
      if (menuSpaceReduce == null) {
        break missingId;
      }

      id = R.id.space_layout;
      RelativeLayout spaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (spaceLayout == null) {
        break missingId;
      }

      id = R.id.theme_color_0;
      RadioButton themeColor0 = ViewBindings.findChildViewById(rootView, id);
      if (themeColor0 == null) {
        break missingId;
      }

      id = R.id.theme_color_1;
      RadioButton themeColor1 = ViewBindings.findChildViewById(rootView, id);
      if (themeColor1 == null) {
        break missingId;
      }

      id = R.id.theme_color_2;
      RadioButton themeColor2 = ViewBindings.findChildViewById(rootView, id);
      if (themeColor2 == null) {
        break missingId;
      }

      id = R.id.theme_color_3;
      RadioButton themeColor3 = ViewBindings.findChildViewById(rootView, id);
      if (themeColor3 == null) {
        break missingId;
      }

      id = R.id.theme_color_group;
      RadioGroup themeColorGroup = ViewBindings.findChildViewById(rootView, id);
      if (themeColorGroup == null) {
        break missingId;
      }

      id = R.id.theme_divider;
      View themeDivider = ViewBindings.findChildViewById(rootView, id);
      if (themeDivider == null) {
        break missingId;
      }

      id = R.id.theme_icon_0;
      ImageView themeIcon0 = ViewBindings.findChildViewById(rootView, id);
      if (themeIcon0 == null) {
        break missingId;
      }

      id = R.id.theme_icon_1;
      ImageView themeIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (themeIcon1 == null) {
        break missingId;
      }

      id = R.id.theme_icon_2;
      ImageView themeIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (themeIcon2 == null) {
        break missingId;
      }

      id = R.id.theme_icon_3;
      ImageView themeIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (themeIcon3 == null) {
        break missingId;
      }

      // Reached only when every lookup found its view, so every argument is non-null; the argument
      // order must match the constructor's parameter order exactly or fields of the same type get
      // swapped.
      return new ViewSecondReaderMenuBinding(rootView, bottomDivider, bottomView, brightnessSlider,
          dismissView, flipLeftRight, flipModeGroup, flipSimulation, flipUpDown, fontLayout,
          iconMenuBrightness, menuFont, menuFontPlus, menuFontReduce, menuSpace, menuSpacePlus,
          menuSpaceReduce, spaceLayout, themeColor0, themeColor1, themeColor2, themeColor3,
          themeColorGroup, themeDivider, themeIcon0, themeIcon1, themeIcon2, themeIcon3);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message,
    // such as one ending in id/theme_icon_3.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails here instead of returning a partial object; the exception is unchecked, so
    // callers of bind and inflate declare nothing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
