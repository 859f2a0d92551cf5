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
 * The type Receiver list item binding.
 */
public final class ReceiverListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Dropdown item ip.
   */
  @NonNull
  public final TextView dropdownItemIp;

  /**
   * The Dropdown item text.
   */
  @NonNull
  public final TextView dropdownItemText;

  /**
   * The Receiver divider.
   */
  @NonNull
  public final View receiverDivider;

  /**
   * Only bind calls this, so all three child fields are always non-null.
   */
  private ReceiverListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dropdownItemIp, @NonNull TextView dropdownItemText,
      @NonNull View receiverDivider) {
    this.rootView = rootView;
    this.dropdownItemIp = dropdownItemIp;
    this.dropdownItemText = dropdownItemText;
    this.receiverDivider = receiverDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate receiver list item binding.
   *
   * @param inflater the inflater
   * @return the receiver list item binding
   */
  @NonNull
  public static ReceiverListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params; as a list
    // row it may need them set by the caller.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate receiver list item binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the receiver list item binding
   */
  @NonNull
  public static ReceiverListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so the row is added once at most; parent still gives it
    // fitting layout params.
    View root = inflater.inflate(R.layout.receiver_list_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind receiver list item binding.
   *
   * @param rootView the root view
   * @return the receiver list item binding
   */
  @NonNull
  public static ReceiverListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and stop at the first miss, so id names only the first absent view; if
    // both ip and text are missing, only dropdown_item_ip is reported.
    missingId: {
      id = R.id.dropdown_item_ip;
      TextView dropdownItemIp = ViewBindings.findChildViewById(rootView, id);
      if (dropdownItemIp == null) {
        break missingId;
      }

      id = R.id.dropdown_item_text;
      TextView dropdownItemText = ViewBindings.findChildViewById(rootView, id);
      if (dropdownItemText == null) {
        break missingId;
      }

      id = R.id.receiver_divider;
      // Typed as plain View, so any view type with this ID satisfies the lookup.
      View receiverDivider = ViewBindings.findChildViewById(rootView, id);
      if (receiverDivider == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ReceiverListItemBinding((ConstraintLayout) rootView, dropdownItemIp,
          dropdownItemText, receiverDivider);
    }
    // Resolves the failing ID to its full name, e.g. "com.ixveza.teosmobile:id/receiver_divider".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
