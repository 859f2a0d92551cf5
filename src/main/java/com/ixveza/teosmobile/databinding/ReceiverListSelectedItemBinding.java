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

/**
 * The type Receiver list selected item binding.
 */
public final class ReceiverListSelectedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Dropdown item image.
   */
  @NonNull
  public final ImageView dropdownItemImage;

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
   * Reached only from bind, so image, ip and text fields are always views found in the layout.
   */
  private ReceiverListSelectedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dropdownItemImage, @NonNull TextView dropdownItemIp,
      @NonNull TextView dropdownItemText) {
    this.rootView = rootView;
    this.dropdownItemImage = dropdownItemImage;
    this.dropdownItemIp = dropdownItemIp;
    this.dropdownItemText = dropdownItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate receiver list selected item binding.
   *
   * @param inflater the inflater
   * @return the receiver list selected item binding
   */
  @NonNull
  public static ReceiverListSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout_ attributes from the XML are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate receiver list selected item binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the receiver list selected item binding
   */
  @NonNull
  public static ReceiverListSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; the optional addView below attaches instead, and parent
    // shapes the layout params.
    View root = inflater.inflate(R.layout.receiver_list_selected_item, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind receiver list selected item binding.
   *
   * @param rootView the root view
   * @return the receiver list selected item binding
   */
  @NonNull
  public static ReceiverListSelectedItemBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view ends the lookups; id then holds that view's ID, so image is reported
    // before ip and ip before text.
    missingId: {
      id = R.id.dropdown_item_image;
      // A view with this ID that is not an ImageView throws ClassCastException at this assignment
      // rather than returning null.
      ImageView dropdownItemImage = ViewBindings.findChildViewById(rootView, id);
      if (dropdownItemImage == null) {
        break missingId;
      }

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

      // A root other than a ConstraintLayout throws ClassCastException at this cast, after all
      // lookups succeeded.
      return new ReceiverListSelectedItemBinding((ConstraintLayout) rootView, dropdownItemImage,
          dropdownItemIp, dropdownItemText);
    }
    // Produces e.g. "com.ixveza.teosmobile:id/dropdown_item_image" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
