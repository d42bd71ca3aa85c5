/*
 * Inflates the group_section_view layout directly into a caller-supplied parent and gives typed
 * access to its header TextView. The parent becomes the binding's root, so no new top-level view
 * is created. bind can also be called on its own with any view that already contains the header.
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

/**
 * Binding class for the group_section_view layout.
 */
public final class GroupSectionViewBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final TextView sectionHeader;

    public GroupSectionViewBinding(@NonNull View rootView, @NonNull TextView groupListSectionHeaderTextView) {
        this.rootView = rootView;
        this.sectionHeader = groupListSectionHeaderTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupSectionViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // With a non-null parent, this two-argument inflate attaches the new views to it. That is
        // why bind searches the parent and not a returned view.
        inflater.inflate(R.layout.group_section_view, parent);
        return bind(parent);
    }

    @NonNull
    public static GroupSectionViewBinding bind(@NonNull View view) {
        int id = R.id.group_list_section_header_textView;
        TextView sectionHeader = ViewBindings.findChildViewById(view, id);
        if (sectionHeader == null) {
            // getResourceName turns the int id into its "package:id/name" form, so the message
            // names group_list_section_header_textView rather than a bare number.
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new GroupSectionViewBinding(view, sectionHeader);
    }
}
