package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;

/**
 * The type Fragment settings binding.
 */
public final class FragmentSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The Webview container.
     */
    @NonNull
    public final WebView webviewContainer;

    /**
     * Instances come only from bind, so the WebView field is never null.
     */
    private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull WebView webviewContainer) {
        this.rootView = rootView;
        this.webviewContainer = webviewContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate fragment settings binding.
     *
     * @param inflater the inflater
     * @return the fragment settings binding
     */
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes from the XML do not become layout
        // params; the caller sets them if a container needs them.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate fragment settings binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent the attach to parent
     * @return the fragment settings binding
     */
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here, even when attachToParent is true; parent is still passed
        // so the root gets layout params that fit it.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        // A true flag with a null parent ends in NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind fragment settings binding.
     *
     * @param rootView the root view
     * @return the fragment settings binding
     */
    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still holding the looked-up ID, which the message
        // below reports.
        missingId: {
            id = R.id.webview_container;
            WebView webviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (webviewContainer == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException at this cast.
            return new FragmentSettingsBinding((ConstraintLayout) rootView, webviewContainer);
        }
        // Gives the package:type/entry form, e.g. "com.ixveza.teosmobile:id/webview_container".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
