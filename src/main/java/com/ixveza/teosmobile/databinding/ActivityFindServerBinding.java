/*
 * Inflates or wraps the find-server screen layout and returns typed references to its cancel text,
 * logo image and status text. Both inflate overloads lead into bind. bind looks up each child by
 * ID under the given root. It either builds the holder or throws an exception naming the first ID
 * it could not find. The fields are final and set once in the private constructor, so a holder can
 * only come from bind.
 */
package com.ixveza.teosmobile.databinding;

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

import com.ixveza.teosmobile.R;

public final class ActivityFindServerBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which gives callers the whole view tree to
     * show or attach.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView findServerCancel;

    @NonNull
    public final ImageView findServerLogo;

    @NonNull
    public final TextView findServerStatus;

    private ActivityFindServerBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull TextView findServerCancel, @NonNull ImageView findServerLogo,
                                      @NonNull TextView findServerStatus) {
        this.rootView = rootView;
        this.findServerCancel = findServerCancel;
        this.findServerLogo = findServerLogo;
        this.findServerStatus = findServerStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFindServerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-derived layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFindServerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // False is passed even when attaching, so parent only supplies the layout params type. The
        // addView below does the attaching, and a null parent with attachToParent true would throw
        // there.
        View root = inflater.inflate(R.layout.activity_find_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFindServerBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        missingId: {
            id = R.id.find_server_cancel;
            TextView findServerCancel = ViewBindings.findChildViewById(rootView, id);
            if (findServerCancel == null) {
                break missingId;
            }

            id = R.id.find_server_logo;
            ImageView findServerLogo = ViewBindings.findChildViewById(rootView, id);
            if (findServerLogo == null) {
                break missingId;
            }

            id = R.id.find_server_status;
            TextView findServerStatus = ViewBindings.findChildViewById(rootView, id);
            if (findServerStatus == null) {
                break missingId;
            }

            return new ActivityFindServerBinding((ConstraintLayout) rootView, findServerCancel,
                    findServerLogo, findServerStatus);
        }
        // id still holds the ID of the lookup that failed. For example, if the logo is absent, the
        // message ends with the resource name of find_server_logo.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
