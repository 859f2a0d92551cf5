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
 * The type Fragment search binding.
 */
public final class FragmentSearchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The Webview container.
     */
    @NonNull
    public final WebView webviewContainer;

    /**
     * Only bind creates instances, so the field always holds a view that was found in the inflated
     * layout.
     */
    private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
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
     * Inflate fragment search binding.
     *
     * @param inflater the inflater
     * @return the fragment search binding
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML do not become layout params,
        // so the caller must set them if needed.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate fragment search binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent the attach to parent
     * @return the fragment search binding
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed but attaching is always false here, so the inflater can build layout
        // params that fit the parent while attaching is left to the step below.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind fragment search binding.
     *
     * @param rootView the root view
     * @return the fragment search binding
     */
    @NonNull
    public static FragmentSearchBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block leaves id holding the lookup that failed, so the message
        // names the missing view.
        missingId: {
            id = R.id.webview_container;
            WebView webviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (webviewContainer == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type throws ClassCastException
            // here, after the lookup succeeded.
            return new FragmentSearchBinding((ConstraintLayout) rootView, webviewContainer);
        }
        // Yields the full resource name, e.g. "com.ixveza.teosmobile:id/webview_container".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
