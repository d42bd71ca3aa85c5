/*
 * Binds the views of R.layout.dialog_short_dir. inflate builds the view tree and hands it to bind,
 * which finds the close image, the NiftyTab2Layout and the ViewPager2 by id and stores them with
 * the root in one holder whose fields are final and set once. Any absent child stops binding with
 * a NullPointerException naming that id, so a returned binding never holds a null field.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.slidetab.NiftyTab2Layout;
import com.ruffian.library.widget.RConstraintLayout;

public final class DialogShortDirBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final NiftyTab2Layout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The imgClose argument is stored as closeImage. Arguments are positional, so bind must pass
   * them in this order.
   */
  public DialogShortDirBinding(@NonNull RConstraintLayout rootView, @NonNull ImageView imgClose,
      @NonNull NiftyTab2Layout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.closeImage = imgClose;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortDirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_short_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortDirBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with id set to the missing view.
    int id;
    // Lookups run in a fixed order and the first missing one wins. If img_close is found but
    // tab_layout is not, id holds R.id.tab_layout and viewPager2 is never searched.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      NiftyTab2Layout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a wrong root class surfaces
      // as ClassCastException rather than as a missing-id error.
      return new DialogShortDirBinding((RConstraintLayout) rootView, imgClose, tabLayout,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
