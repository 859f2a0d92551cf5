/*
 * Wraps a multiline dropdown row whose root is a CheckedTextView, exposed both through getRoot and
 * as text1. One view serves both roles, so bind needs no child lookups.
 */
package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixveza.teosmobile.R;

public final class DropdownMultilineListItemBinding implements ViewBinding {
    @NonNull
    private final CheckedTextView rootView;

    @NonNull
    public final CheckedTextView text1;

    private DropdownMultilineListItemBinding(@NonNull CheckedTextView rootView,
                                             @NonNull CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public CheckedTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static DropdownMultilineListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropdownMultilineListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so parent only supplies layout params. addView below attaches it on
        // request and throws if parent is null.
        View root = inflater.inflate(R.layout.dropdown_multiline_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropdownMultilineListItemBinding bind(@NonNull View rootView) {
        // The explicit check is needed because a null root would otherwise pass both casts and be
        // stored, with no lookup to fail first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a CheckedTextView fails here with ClassCastException.
        CheckedTextView text1 = (CheckedTextView) rootView;

        return new DropdownMultilineListItemBinding((CheckedTextView) rootView, text1);
    }
}
