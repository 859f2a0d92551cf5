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
 * The type Source list item binding.
 */
public final class SourceListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Dropdown item text.
   */
  @NonNull
  public final TextView dropdownItemText;

  /**
   * Only bind constructs this, so dropdownItemText is always a view found in the layout.
   */
  private SourceListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dropdownItemText) {
    this.rootView = rootView;
    this.dropdownItemText = dropdownItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate source list item binding.
   *
   * @param inflater the inflater
   * @return the source list item binding
   */
  @NonNull
  public static SourceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate source list item binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the source list item binding
   */
  @NonNull
  public static SourceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; parent is passed only so the inflater can build layout
    // params that fit it.
    View root = inflater.inflate(R.layout.source_list_item, parent, false);
    // Needs a non-null parent when true; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind source list item binding.
   *
   * @param rootView the root view
   * @return the source list item binding
   */
  @NonNull
  public static SourceListItemBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks out with id set to dropdown_item_text, which the exception message names.
    missingId: {
      id = R.id.dropdown_item_text;
      TextView dropdownItemText = ViewBindings.findChildViewById(rootView, id);
      if (dropdownItemText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SourceListItemBinding((ConstraintLayout) rootView, dropdownItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
