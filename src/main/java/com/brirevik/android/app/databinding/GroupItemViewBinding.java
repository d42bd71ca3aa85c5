/*
 * Inflates the group list item layout directly into a caller's container and binds that container,
 * exposing image, text, detail, accessory, tip and spacing views. inflate has no standalone form:
 * parent is required, the layout's views are added to it, and bind then searches parent for ten
 * children by ID, throwing on the first one missing. Because the binding's root is the parent,
 * getRoot returns the caller's own view rather than a new one, and the root is typed as plain View
 * with no cast.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class GroupItemViewBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view bind received; it is never a view this
   * class creates.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout groupListItemAccessoryView;

  @NonNull
  public final TextView groupListItemDetailTextView;

  @NonNull
  public final AppCompatImageView groupListItemImageView;

  @NonNull
  public final Space groupListItemSpace;

  @NonNull
  public final TextView groupListItemSubTextView;

  @NonNull
  public final LinearLayout groupListItemTextContainer;

  @NonNull
  public final TextView groupListItemTextView;

  @NonNull
  public final ImageView groupListItemTipsDot;

  /**
   * Holds the stub itself. Once the stub is inflated and replaced in the hierarchy, this field
   * still refers to the detached stub.
   */
  @NonNull
  public final ViewStub groupListItemTipsNew;

  @NonNull
  public final FrameLayout viewContainer;

  public GroupItemViewBinding(@NonNull View rootView,
      @NonNull FrameLayout groupListItemAccessoryView,
      @NonNull TextView groupListItemDetailTextView,
      @NonNull AppCompatImageView groupListItemImageView, @NonNull Space groupListItemSpace,
      @NonNull TextView groupListItemSubTextView,
      @NonNull LinearLayout groupListItemTextContainer, @NonNull TextView groupListItemTextView,
      @NonNull ImageView groupListItemTipsDot, @NonNull ViewStub groupListItemTipsNew,
      @NonNull FrameLayout viewContainer) {
    this.rootView = rootView;
    this.groupListItemAccessoryView = groupListItemAccessoryView;
    this.groupListItemDetailTextView = groupListItemDetailTextView;
    this.groupListItemImageView = groupListItemImageView;
    this.groupListItemSpace = groupListItemSpace;
    this.groupListItemSubTextView = groupListItemSubTextView;
    this.groupListItemTextContainer = groupListItemTextContainer;
    this.groupListItemTextView = groupListItemTextView;
    this.groupListItemTipsDot = groupListItemTipsDot;
    this.groupListItemTipsNew = groupListItemTipsNew;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks the non-null contract explicitly, so a null parent fails with the message parent
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, so
    // calling this twice on one parent adds the content twice.
    inflater.inflate(R.layout.group_item_view, parent);
    // Binds parent, not the inflated result, so the lookups search everything inside parent,
    // including views it already held.
    return bind(parent);
  }

  @NonNull
  public static GroupItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup below is mandatory, and their order decides which ID the error names when
      // several are absent.
      id = R.id.group_list_item_accessoryView;
      FrameLayout groupListItemAccessoryView = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemAccessoryView == null) {
        break missingId;
      }

      id = R.id.group_list_item_detailTextView;
      TextView groupListItemDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemDetailTextView == null) {
        break missingId;
      }

      id = R.id.group_list_item_imageView;
      AppCompatImageView groupListItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemImageView == null) {
        break missingId;
      }

      id = R.id.group_list_item_space;
      Space groupListItemSpace = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemSpace == null) {
        break missingId;
      }

      id = R.id.group_list_item_subTextView;
      TextView groupListItemSubTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemSubTextView == null) {
        break missingId;
      }

      id = R.id.group_list_item_textContainer;
      LinearLayout groupListItemTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemTextContainer == null) {
        break missingId;
      }

      id = R.id.group_list_item_textView;
      TextView groupListItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemTextView == null) {
        break missingId;
      }

      id = R.id.group_list_item_tips_dot;
      ImageView groupListItemTipsDot = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemTipsDot == null) {
        break missingId;
      }

      id = R.id.group_list_item_tips_new;
      // Found as a ViewStub, so it must still be uninflated when bind runs; an inflated stub has
      // left the hierarchy and this lookup would fail.
      ViewStub groupListItemTipsNew = ViewBindings.findChildViewById(rootView, id);
      if (groupListItemTipsNew == null) {
        break missingId;
      }

      id = R.id.view_container;
      FrameLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      // rootView is passed through uncast, so any View type is accepted as the root.
      return new GroupItemViewBinding(rootView, groupListItemAccessoryView,
          groupListItemDetailTextView, groupListItemImageView, groupListItemSpace,
          groupListItemSubTextView, groupListItemTextContainer, groupListItemTextView,
          groupListItemTipsDot, groupListItemTipsNew, viewContainer);
    }
    // Builds the message from the ID of the first missing view, so a missing view_container is
    // reported under id/view_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
