/*
 * Binds the custom action bar layout, exposing three image buttons, a logo image and the root
 * TableLayout, which is published a second time as headerContainer. The inflate overloads feed
 * into bind. bind checks the four children in a fixed order, stops at the first absent one and
 * throws with its resource name. Once bound, the references are final, so callers keep the same
 * view objects for the binding's lifetime.
 */
package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;

public final class CustomActionBarLayoutBinding implements ViewBinding {
    @NonNull
    private final TableLayout rootView;

    @NonNull
    public final ImageButton actionBarCatering;

    @NonNull
    public final ImageButton actionBarIncidents;

    @NonNull
    public final ImageView actionBarLogo;

    @NonNull
    public final ImageButton actionBarQrcode;

    /**
     * Holds the same object as rootView; bind sets it from the root cast rather than by a lookup.
     */
    @NonNull
    public final TableLayout headerContainer;

    private CustomActionBarLayoutBinding(@NonNull TableLayout rootView,
                                         @NonNull ImageButton actionBarCatering,
                                         @NonNull ImageButton actionBarIncidents, @NonNull ImageView actionBarLogo,
                                         @NonNull ImageButton actionBarQrcode,
                                         @NonNull TableLayout headerContainer) {
        this.rootView = rootView;
        this.actionBarCatering = actionBarCatering;
        this.actionBarIncidents = actionBarIncidents;
        this.actionBarLogo = actionBarLogo;
        this.actionBarQrcode = actionBarQrcode;
        this.headerContainer = headerContainer;
    }

    @Override
    @NonNull
    public TableLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The false flag keeps inflate from attaching, while parent still decides the layout
        // params type. The addView below attaches only when asked and needs a non-null parent.
        View root = inflater.inflate(R.layout.custom_action_bar_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomActionBarLayoutBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // Lookup order is catering, incidents, logo, then QR code. If two are missing, only the
        // first in that order is reported.
        missingId: {
            id = R.id.action_bar_catering;
            ImageButton actionBarCatering = ViewBindings.findChildViewById(rootView, id);
            if (actionBarCatering == null) {
                break missingId;
            }

            id = R.id.action_bar_incidents;
            ImageButton actionBarIncidents = ViewBindings.findChildViewById(rootView, id);
            if (actionBarIncidents == null) {
                break missingId;
            }

            id = R.id.action_bar_logo;
            ImageView actionBarLogo = ViewBindings.findChildViewById(rootView, id);
            if (actionBarLogo == null) {
                break missingId;
            }

            id = R.id.action_bar_qrcode;
            ImageButton actionBarQrcode = ViewBindings.findChildViewById(rootView, id);
            if (actionBarQrcode == null) {
                break missingId;
            }

            // No lookup is needed because the root itself is the header container, so id is not
            // updated and no missing-ID failure can arise here. A root that is not a TableLayout
            // throws ClassCastException instead.
            TableLayout headerContainer = (TableLayout) rootView;

            return new CustomActionBarLayoutBinding((TableLayout) rootView, actionBarCatering,
                    actionBarIncidents, actionBarLogo, actionBarQrcode, headerContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
