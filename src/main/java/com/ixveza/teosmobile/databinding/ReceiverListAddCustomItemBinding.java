package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;

/**
 * The type Receiver list add custom item binding.
 */
public final class ReceiverListAddCustomItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The New custom receiver.
   */
  @NonNull
  public final TextView NewCustomReceiver;

  /**
   * Created only by bind, so NewCustomReceiver always refers to a view found in the layout.
   */
  private ReceiverListAddCustomItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView NewCustomReceiver) {
    this.rootView = rootView;
    this.NewCustomReceiver = NewCustomReceiver;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate receiver list add custom item binding.
   *
   * @param inflater the inflater
   * @return the receiver list add custom item binding
   */
  @NonNull
  public static ReceiverListAddCustomItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes from the XML are not applied as layout
    // params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate receiver list add custom item binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the receiver list add custom item binding
   */
  @NonNull
  public static ReceiverListAddCustomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the root is added at most once, by the explicit addView
    // below; parent still shapes its layout params.
    View root = inflater.inflate(R.layout.receiver_list_add_custom_item, parent, false);
    // Requires a non-null parent when attachToParent is true; a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind receiver list add custom item binding.
   *
   * @param rootView the root view
   * @return the receiver list add custom item binding
   */
  @NonNull
  public static ReceiverListAddCustomItemBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, id still holds NewCustomReceiver's ID, which is reported below.
    missingId: {
      id = R.id.NewCustomReceiver;
      // A view with this ID that is not a TextView throws ClassCastException at this assignment.
      TextView NewCustomReceiver = ViewBindings.findChildViewById(rootView, id);
      if (NewCustomReceiver == null) {
        break missingId;
      }

      // A root other than ConstraintLayout throws ClassCastException here.
      return new ReceiverListAddCustomItemBinding((ConstraintLayout) rootView, NewCustomReceiver);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
