/*
 * Binds the views of the fragment_remotecontrol layout to typed final fields, so code can reach
 * its buttons, dropdowns, volume bar and header without repeated lookups. inflate builds the
 * layout, attaches it by hand when asked, and hands the root to bind. bind looks up all 26 child
 * views by id in a fixed order and calls the private constructor only when every one is found. If
 * a lookup fails, the search stops and a NullPointerException names that id. The root must be a
 * ConstraintLayout, and it is reached only through getRoot.
 */
package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;

public final class FragmentRemotecontrolBinding implements ViewBinding {
  /**
   * The view given to bind, stored after a cast to ConstraintLayout. Unlike the mirroring binding,
   * no public field refers to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonChannelDown;

  @NonNull
  public final ImageButton buttonChannelUp;

  @NonNull
  public final ImageButton buttonHome;

  @NonNull
  public final ImageButton buttonReturn;

  @NonNull
  public final ImageButton buttonVolumeDown;

  @NonNull
  public final ToggleButton buttonVolumeMute;

  @NonNull
  public final ImageButton buttonVolumeUp;

  @NonNull
  public final ConstraintLayout controlsArrowKeys;

  @NonNull
  public final ConstraintLayout controlsChannel;

  @NonNull
  public final ConstraintLayout controlsVolume;

  @NonNull
  public final ConstraintLayout controlsWrapperBottom;

  @NonNull
  public final ConstraintLayout controlsWrapperTop;

  @NonNull
  public final Spinner dropdownChannel;

  @NonNull
  public final Spinner dropdownSource;

  @NonNull
  public final ImageView remoteBackButton;

  @NonNull
  public final ImageButton remoteButtonDown;

  @NonNull
  public final ImageButton remoteButtonLeft;

  @NonNull
  public final ImageButton remoteButtonOk;

  @NonNull
  public final ImageButton remoteButtonRight;

  @NonNull
  public final ImageButton remoteButtonUp;

  @NonNull
  public final ImageView remoteDeviceImage;

  @NonNull
  public final TextView remoteDeviceName;

  @NonNull
  public final ToggleButton remoteDevicePower;

  @NonNull
  public final ConstraintLayout remoteHeader;

  @NonNull
  public final SeekBar volumeBar;

  @NonNull
  public final TextView volumeLabel;

  /**
   * Private, so every instance comes from bind, after each view has been checked as non-null.
   */
  private FragmentRemotecontrolBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonChannelDown, @NonNull ImageButton buttonChannelUp,
      @NonNull ImageButton buttonHome, @NonNull ImageButton buttonReturn,
      @NonNull ImageButton buttonVolumeDown, @NonNull ToggleButton buttonVolumeMute,
      @NonNull ImageButton buttonVolumeUp, @NonNull ConstraintLayout controlsArrowKeys,
      @NonNull ConstraintLayout controlsChannel, @NonNull ConstraintLayout controlsVolume,
      @NonNull ConstraintLayout controlsWrapperBottom,
      @NonNull ConstraintLayout controlsWrapperTop, @NonNull Spinner dropdownChannel,
      @NonNull Spinner dropdownSource, @NonNull ImageView remoteBackButton,
      @NonNull ImageButton remoteButtonDown, @NonNull ImageButton remoteButtonLeft,
      @NonNull ImageButton remoteButtonOk, @NonNull ImageButton remoteButtonRight,
      @NonNull ImageButton remoteButtonUp, @NonNull ImageView remoteDeviceImage,
      @NonNull TextView remoteDeviceName, @NonNull ToggleButton remoteDevicePower,
      @NonNull ConstraintLayout remoteHeader, @NonNull SeekBar volumeBar,
      @NonNull TextView volumeLabel) {
    // Only stores the references. The views belong to the inflated tree, and this object just
    // points into it.
    this.rootView = rootView;
    this.buttonChannelDown = buttonChannelDown;
    this.buttonChannelUp = buttonChannelUp;
    this.buttonHome = buttonHome;
    this.buttonReturn = buttonReturn;
    this.buttonVolumeDown = buttonVolumeDown;
    this.buttonVolumeMute = buttonVolumeMute;
    this.buttonVolumeUp = buttonVolumeUp;
    this.controlsArrowKeys = controlsArrowKeys;
    this.controlsChannel = controlsChannel;
    this.controlsVolume = controlsVolume;
    this.controlsWrapperBottom = controlsWrapperBottom;
    this.controlsWrapperTop = controlsWrapperTop;
    this.dropdownChannel = dropdownChannel;
    this.dropdownSource = dropdownSource;
    this.remoteBackButton = remoteBackButton;
    this.remoteButtonDown = remoteButtonDown;
    this.remoteButtonLeft = remoteButtonLeft;
    this.remoteButtonOk = remoteButtonOk;
    this.remoteButtonRight = remoteButtonRight;
    this.remoteButtonUp = remoteButtonUp;
    this.remoteDeviceImage = remoteDeviceImage;
    this.remoteDeviceName = remoteDeviceName;
    this.remoteDevicePower = remoteDevicePower;
    this.remoteHeader = remoteHeader;
    this.volumeBar = volumeBar;
    this.volumeLabel = volumeLabel;
  }

  /**
   * Returns the layout root. This is what a fragment hands back as its view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes get no LayoutParams until the view is added to a
   * container.
   */
  @NonNull
  public static FragmentRemotecontrolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true while parent is null, parent.addView throws a NullPointerException.
   * Pass a parent whenever attaching.
   */
  @NonNull
  public static FragmentRemotecontrolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can create matching LayoutParams. attachToRoot stays
    // false, so the returned view is the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_remotecontrol, parent, false);
    // Adding by hand after inflating places the root as parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root that was just added to parent stays there.
    return bind(root);
  }

  /**
   * Can bind a tree that was inflated some other way, as long as it holds every id below and its
   * root is a ConstraintLayout.
   */
  @NonNull
  public static FragmentRemotecontrolBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it holds the id that failed.
    int id;
    // Each failed lookup breaks out to the error path after the block. The return inside the block
    // runs only when nothing was missing.
    missingId: {
      id = R.id.button_channel_down;
      ImageButton buttonChannelDown = ViewBindings.findChildViewById(rootView, id);
      if (buttonChannelDown == null) {
        break missingId;
      }

      id = R.id.button_channel_up;
      ImageButton buttonChannelUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonChannelUp == null) {
        break missingId;
      }

      id = R.id.button_home;
      ImageButton buttonHome = ViewBindings.findChildViewById(rootView, id);
      if (buttonHome == null) {
        break missingId;
      }

      id = R.id.button_return;
      ImageButton buttonReturn = ViewBindings.findChildViewById(rootView, id);
      if (buttonReturn == null) {
        break missingId;
      }

      id = R.id.button_volume_down;
      ImageButton buttonVolumeDown = ViewBindings.findChildViewById(rootView, id);
      if (buttonVolumeDown == null) {
        break missingId;
      }

      id = R.id.button_volume_mute;
      // Must be a ToggleButton in the layout. A view with this id of another class passes the null
      // check but throws a ClassCastException on the assignment.
      ToggleButton buttonVolumeMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonVolumeMute == null) {
        break missingId;
      }

      id = R.id.button_volume_up;
      ImageButton buttonVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonVolumeUp == null) {
        break missingId;
      }

      id = R.id.controls_arrow_keys;
      ConstraintLayout controlsArrowKeys = ViewBindings.findChildViewById(rootView, id);
      if (controlsArrowKeys == null) {
        break missingId;
      }

      id = R.id.controls_channel;
      ConstraintLayout controlsChannel = ViewBindings.findChildViewById(rootView, id);
      if (controlsChannel == null) {
        break missingId;
      }

      id = R.id.controls_volume;
      ConstraintLayout controlsVolume = ViewBindings.findChildViewById(rootView, id);
      if (controlsVolume == null) {
        break missingId;
      }

      id = R.id.controls_wrapper_bottom;
      ConstraintLayout controlsWrapperBottom = ViewBindings.findChildViewById(rootView, id);
      if (controlsWrapperBottom == null) {
        break missingId;
      }

      id = R.id.controls_wrapper_top;
      ConstraintLayout controlsWrapperTop = ViewBindings.findChildViewById(rootView, id);
      if (controlsWrapperTop == null) {
        break missingId;
      }

      id = R.id.dropdown_channel;
      Spinner dropdownChannel = ViewBindings.findChildViewById(rootView, id);
      if (dropdownChannel == null) {
        break missingId;
      }

      id = R.id.dropdown_source;
      Spinner dropdownSource = ViewBindings.findChildViewById(rootView, id);
      if (dropdownSource == null) {
        break missingId;
      }

      id = R.id.remote_back_button;
      // Typed as a plain ImageView even though it acts as a back control. Code that handles it can
      // rely only on what ImageView offers.
      ImageView remoteBackButton = ViewBindings.findChildViewById(rootView, id);
      if (remoteBackButton == null) {
        break missingId;
      }

      id = R.id.remote_button_down;
      ImageButton remoteButtonDown = ViewBindings.findChildViewById(rootView, id);
      if (remoteButtonDown == null) {
        break missingId;
      }

      id = R.id.remote_button_left;
      ImageButton remoteButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (remoteButtonLeft == null) {
        break missingId;
      }

      id = R.id.remote_button_ok;
      ImageButton remoteButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (remoteButtonOk == null) {
        break missingId;
      }

      id = R.id.remote_button_right;
      ImageButton remoteButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (remoteButtonRight == null) {
        break missingId;
      }

      id = R.id.remote_button_up;
      ImageButton remoteButtonUp = ViewBindings.findChildViewById(rootView, id);
      if (remoteButtonUp == null) {
        break missingId;
      }

      id = R.id.remote_device_image;
      ImageView remoteDeviceImage = ViewBindings.findChildViewById(rootView, id);
      if (remoteDeviceImage == null) {
        break missingId;
      }

      id = R.id.remote_device_name;
      TextView remoteDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (remoteDeviceName == null) {
        break missingId;
      }

      id = R.id.remote_device_power;
      ToggleButton remoteDevicePower = ViewBindings.findChildViewById(rootView, id);
      if (remoteDevicePower == null) {
        break missingId;
      }

      id = R.id.remote_header;
      ConstraintLayout remoteHeader = ViewBindings.findChildViewById(rootView, id);
      if (remoteHeader == null) {
        break missingId;
      }

      id = R.id.volume_bar;
      // Typed as SeekBar, so the layout view with this id must be a SeekBar or a subclass of it.
      SeekBar volumeBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeBar == null) {
        break missingId;
      }

      id = R.id.volume_label;
      TextView volumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (volumeLabel == null) {
        break missingId;
      }

      // Reached only after all 26 lookups succeed. rootView is cast again because the parameter is
      // typed as View.
      return new FragmentRemotecontrolBinding((ConstraintLayout) rootView, buttonChannelDown,
          buttonChannelUp, buttonHome, buttonReturn, buttonVolumeDown, buttonVolumeMute,
          buttonVolumeUp, controlsArrowKeys, controlsChannel, controlsVolume,
          controlsWrapperBottom, controlsWrapperTop, dropdownChannel, dropdownSource,
          remoteBackButton, remoteButtonDown, remoteButtonLeft, remoteButtonOk, remoteButtonRight,
          remoteButtonUp, remoteDeviceImage, remoteDeviceName, remoteDevicePower, remoteHeader,
          volumeBar, volumeLabel);
    }
    // Only the first missing id in lookup order is reported. For example, if both volume_bar and
    // volume_label are absent, the message names only volume_bar, in its package:id/volume_bar
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails as soon as the binding is created, so no field of a returned binding can be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
