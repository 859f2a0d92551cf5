package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;

/**
 * The type Qrcodecamera binding.
 */
public final class QrcodecameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Activity main preview view.
   */
  @NonNull
  public final PreviewView activityMainPreviewView;

  /**
   * Only reachable through bind, so the preview field is always a view found in the layout.
   */
  private QrcodecameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView activityMainPreviewView) {
    this.rootView = rootView;
    this.activityMainPreviewView = activityMainPreviewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate qrcodecamera binding.
   *
   * @param inflater the inflater
   * @return the qrcodecamera binding
   */
  @NonNull
  public static QrcodecameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_ attributes on the root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate qrcodecamera binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the qrcodecamera binding
   */
  @NonNull
  public static QrcodecameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; parent only shapes the root's layout params, and adding to
    // it happens below.
    View root = inflater.inflate(R.layout.qrcodecamera, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind qrcodecamera binding.
   *
   * @param rootView the root view
   * @return the qrcodecamera binding
   */
  @NonNull
  public static QrcodecameraBinding bind(@NonNull View rootView) {
    int id;
    // If the preview is absent, the break keeps id set to it, so the error names
    // activity_main_previewView.
    missingId: {
      id = R.id.activity_main_previewView;
      PreviewView activityMainPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (activityMainPreviewView == null) {
        break missingId;
      }

      // The layout's root has to be a ConstraintLayout; otherwise this cast throws
      // ClassCastException.
      return new QrcodecameraBinding((ConstraintLayout) rootView, activityMainPreviewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
