/*
 * Binds the find-server form layout: an input field, its label, a submit button and an inner modal
 * ConstraintLayout, all found under a root ConstraintLayout. That root is also exposed as
 * findServerFormModalWrapper. Both inflate overloads lead to bind, which looks up the children in
 * order and throws an exception naming the first missing ID. Otherwise every field is filled once
 * in the private constructor.
 */
package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;

public final class FindServerFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText findServerFormInput;

    @NonNull
    public final TextView findServerFormLabel;

    /**
     * Found by ID under the root, unlike the wrapper below, which is the root itself.
     */
    @NonNull
    public final ConstraintLayout findServerFormModal;

    /**
     * Same object as rootView; bind casts it from the root rather than looking it up.
     */
    @NonNull
    public final ConstraintLayout findServerFormModalWrapper;

    @NonNull
    public final Button findServerFormSubmit;

    private FindServerFormBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull EditText findServerFormInput, @NonNull TextView findServerFormLabel,
                                  @NonNull ConstraintLayout findServerFormModal,
                                  @NonNull ConstraintLayout findServerFormModalWrapper,
                                  @NonNull Button findServerFormSubmit) {
        this.rootView = rootView;
        this.findServerFormInput = findServerFormInput;
        this.findServerFormLabel = findServerFormLabel;
        this.findServerFormModal = findServerFormModal;
        this.findServerFormModalWrapper = findServerFormModalWrapper;
        this.findServerFormSubmit = findServerFormSubmit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FindServerFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FindServerFormBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params here. The explicit addView below attaches on
        // request and needs a non-null parent.
        View root = inflater.inflate(R.layout.find_server_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FindServerFormBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // Lookups run in the order input, label, modal, submit; the wrapper needs none. The first
        // child missing in that order is the one reported.
        missingId: {
            id = R.id.find_server_form_input;
            EditText findServerFormInput = ViewBindings.findChildViewById(rootView, id);
            if (findServerFormInput == null) {
                break missingId;
            }

            id = R.id.find_server_form_label;
            TextView findServerFormLabel = ViewBindings.findChildViewById(rootView, id);
            if (findServerFormLabel == null) {
                break missingId;
            }

            id = R.id.find_server_form_modal;
            ConstraintLayout findServerFormModal = ViewBindings.findChildViewById(rootView, id);
            if (findServerFormModal == null) {
                break missingId;
            }

            // This cast sits between lookups but does not change id, so a missing submit button
            // still reports find_server_form_submit. A root that is not a ConstraintLayout throws
            // ClassCastException here, but only when the first three lookups have succeeded.
            ConstraintLayout findServerFormModalWrapper = (ConstraintLayout) rootView;

            id = R.id.find_server_form_submit;
            Button findServerFormSubmit = ViewBindings.findChildViewById(rootView, id);
            if (findServerFormSubmit == null) {
                break missingId;
            }

            return new FindServerFormBinding((ConstraintLayout) rootView, findServerFormInput,
                    findServerFormLabel, findServerFormModal, findServerFormModalWrapper,
                    findServerFormSubmit);
        }
        // For example, a layout lacking only the modal ends here with id equal to
        // find_server_form_modal, and the submit lookup is never tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
