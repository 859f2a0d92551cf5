/*
 * Binds a dropdown list row: a ConstraintLayout root, published again as linearLayout, and two
 * CheckedTextViews for an IP and a name. bind looks up the IP view first and the name view second.
 * It returns the holder when both exist and otherwise throws with the resource name of the first
 * missing one. The inflate overloads only produce the view tree and pass it to bind.
 */
package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;

public final class DropdownListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, taken from the root cast in bind.
     */
    @NonNull
    public final ConstraintLayout linearLayout;

    @NonNull
    public final CheckedTextView textViewIp;

    @NonNull
    public final CheckedTextView textViewName;

    private DropdownListItemBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ConstraintLayout linearLayout, @NonNull CheckedTextView textViewIp,
                                    @NonNull CheckedTextView textViewName) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.textViewIp = textViewIp;
        this.textViewName = textViewName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DropdownListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropdownListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, only decides the layout params. Attaching is done by addView below
        // and requires a non-null parent.
        View root = inflater.inflate(R.layout.dropdown_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropdownListItemBinding bind(@NonNull View rootView) {
        // The root view itself serves as the linear layout.
        ConstraintLayout linearLayout = (ConstraintLayout) rootView;

        // The root cast above runs before any lookup, so a root of the wrong type throws
        // ClassCastException before any missing-ID check.
        int id;
        missingId: {
            id = R.id.textView_ip;
            CheckedTextView textViewIp = ViewBindings.findChildViewById(rootView, id);
            if (textViewIp == null) {
                break missingId;
            }

            id = R.id.textView_name;
            CheckedTextView textViewName = ViewBindings.findChildViewById(rootView, id);
            if (textViewName == null) {
                break missingId;
            }

            return new DropdownListItemBinding((ConstraintLayout) rootView, linearLayout, textViewIp,
                    textViewName);
        }
        // For example, a row that has textView_ip but no textView_name ends here with id set to
        // textView_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
