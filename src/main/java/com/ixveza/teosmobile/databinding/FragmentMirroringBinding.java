/*
 * Binds the views of the fragment_mirroring layout to typed final fields so callers can reach them
 * without looking each one up again. A binding is created through inflate, which builds the layout
 * and may attach it to a parent, and inflate then calls bind. bind finds every required view by id
 * in a fixed order and only then calls the private constructor. The first id that is not found
 * stops the search and raises a NullPointerException naming that id, so a returned binding has
 * every field set. The root must be a ConstraintLayout, and it also serves as mirroringWrapper.
 */
package com.ixveza.teosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixveza.teosmobile.R;
import com.ixveza.teosmobile.ui.mirroring.NoDefaultSpinner;

public final class FragmentMirroringBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that bind received, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button AddReceiverButton;

  @NonNull
  public final ImageButton CloseCustomReceiver;

  @NonNull
  public final ImageButton CloseEnterCode;

  @NonNull
  public final ConstraintLayout ControlButton;

  @NonNull
  public final ImageView ControlButtonImage;

  @NonNull
  public final ConstraintLayout EnterCustomReceiver;

  @NonNull
  public final TextView EnterCustomReceiverText;

  @NonNull
  public final Button StartButton;

  @NonNull
  public final ConstraintLayout ToggleFullscreen;

  @NonNull
  public final ImageView ToggleFullscreenImage;

  @NonNull
  public final ConstraintLayout ToggleMirror;

  @NonNull
  public final ImageView ToggleMirrorImage;

  @NonNull
  public final EditText codeEdittext;

  @NonNull
  public final TextView connectButton;

  @NonNull
  public final TextView connectedAddress;

  @NonNull
  public final RelativeLayout connectedCastingContainer;

  @NonNull
  public final ImageView connectedCastingIcon;

  @NonNull
  public final ImageView connectedImage;

  @NonNull
  public final TextView connectedName;

  @NonNull
  public final ConstraintLayout connectedWrapper;

  @NonNull
  public final ImageView connectionStatusCross;

  @NonNull
  public final TextView connectionStatusText;

  @NonNull
  public final ConstraintLayout disconnectContainer;

  @NonNull
  public final ConstraintLayout enterCodeWindow;

  @NonNull
  public final TextView enterCodeWindowText;

  /**
   * Unlike the other fields, this is not a child of the root. bind sets it to the root view
   * itself, so it refers to the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout mirroringWrapper;

  @NonNull
  public final EditText receiverIpEdittext;

  @NonNull
  public final EditText receiverNameEdittext;

  @NonNull
  public final NoDefaultSpinner receiversDropdown;

  @NonNull
  public final TextView textConnectDisconnect;

  @NonNull
  public final TextView textConnectionStatus;

  @NonNull
  public final TextView textFromDisplays;

  private FragmentMirroringBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button AddReceiverButton, @NonNull ImageButton CloseCustomReceiver,
      @NonNull ImageButton CloseEnterCode, @NonNull ConstraintLayout ControlButton,
      @NonNull ImageView ControlButtonImage, @NonNull ConstraintLayout EnterCustomReceiver,
      @NonNull TextView EnterCustomReceiverText, @NonNull Button StartButton,
      @NonNull ConstraintLayout ToggleFullscreen, @NonNull ImageView ToggleFullscreenImage,
      @NonNull ConstraintLayout ToggleMirror, @NonNull ImageView ToggleMirrorImage,
      @NonNull EditText codeEdittext, @NonNull TextView connectButton,
      @NonNull TextView connectedAddress, @NonNull RelativeLayout connectedCastingContainer,
      @NonNull ImageView connectedCastingIcon, @NonNull ImageView connectedImage,
      @NonNull TextView connectedName, @NonNull ConstraintLayout connectedWrapper,
      @NonNull ImageView connectionStatusCross, @NonNull TextView connectionStatusText,
      @NonNull ConstraintLayout disconnectContainer, @NonNull ConstraintLayout enterCodeWindow,
      @NonNull TextView enterCodeWindowText, @NonNull ConstraintLayout mirroringWrapper,
      @NonNull EditText receiverIpEdittext, @NonNull EditText receiverNameEdittext,
      @NonNull NoDefaultSpinner receiversDropdown, @NonNull TextView textConnectDisconnect,
      @NonNull TextView textConnectionStatus, @NonNull TextView textFromDisplays) {
    // Stores the references as they are. Nothing is copied or checked here, because bind has
    // already found every view.
    this.rootView = rootView;
    this.AddReceiverButton = AddReceiverButton;
    this.CloseCustomReceiver = CloseCustomReceiver;
    this.CloseEnterCode = CloseEnterCode;
    this.ControlButton = ControlButton;
    this.ControlButtonImage = ControlButtonImage;
    this.EnterCustomReceiver = EnterCustomReceiver;
    this.EnterCustomReceiverText = EnterCustomReceiverText;
    this.StartButton = StartButton;
    this.ToggleFullscreen = ToggleFullscreen;
    this.ToggleFullscreenImage = ToggleFullscreenImage;
    this.ToggleMirror = ToggleMirror;
    this.ToggleMirrorImage = ToggleMirrorImage;
    this.codeEdittext = codeEdittext;
    this.connectButton = connectButton;
    this.connectedAddress = connectedAddress;
    this.connectedCastingContainer = connectedCastingContainer;
    this.connectedCastingIcon = connectedCastingIcon;
    this.connectedImage = connectedImage;
    this.connectedName = connectedName;
    this.connectedWrapper = connectedWrapper;
    this.connectionStatusCross = connectionStatusCross;
    this.connectionStatusText = connectionStatusText;
    this.disconnectContainer = disconnectContainer;
    this.enterCodeWindow = enterCodeWindow;
    this.enterCodeWindowText = enterCodeWindowText;
    this.mirroringWrapper = mirroringWrapper;
    this.receiverIpEdittext = receiverIpEdittext;
    this.receiverNameEdittext = receiverNameEdittext;
    this.receiversDropdown = receiversDropdown;
    this.textConnectDisconnect = textConnectDisconnect;
    this.textConnectionStatus = textConnectionStatus;
    this.textFromDisplays = textFromDisplays;
  }

  /**
   * Fragments and activities pass this view to the framework as their content. It is the same
   * instance as mirroringWrapper.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. Because no parent is given, the root's layout_
   * attributes are not turned into LayoutParams until something adds the view to a container.
   */
  @NonNull
  public static FragmentMirroringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null: the view is added with parent.addView,
   * and on a null parent that call throws a NullPointerException.
   */
  @NonNull
  public static FragmentMirroringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. Passing parent lets the
    // inflater build LayoutParams that suit it, while the result stays the layout's own root
    // rather than the parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_mirroring, parent, false);
    // Attaching by hand after inflation appends the root as the parent's last child and keeps the
    // returned view pointing at the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view makes bind throw, so a failed inflate can leave the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view tree holding these ids, such as a view that was inflated elsewhere. rootView
   * has to be a ConstraintLayout, or the casts below throw a ClassCastException.
   */
  @NonNull
  public static FragmentMirroringBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // The labelled block replaces one throw per view: every failed lookup breaks out to the shared
    // error path after the block, and only a full run reaches the return inside it.
    missingId: {
      id = R.id.AddReceiverButton;
      // findChildViewById returns a generic type, so if a view with this id exists but is not a
      // Button, the assignment throws a ClassCastException instead of breaking out. Only an absent
      // id leads to the NullPointerException below.
      Button AddReceiverButton = ViewBindings.findChildViewById(rootView, id);
      if (AddReceiverButton == null) {
        break missingId;
      }

      id = R.id.CloseCustomReceiver;
      ImageButton CloseCustomReceiver = ViewBindings.findChildViewById(rootView, id);
      if (CloseCustomReceiver == null) {
        break missingId;
      }

      id = R.id.CloseEnterCode;
      ImageButton CloseEnterCode = ViewBindings.findChildViewById(rootView, id);
      if (CloseEnterCode == null) {
        break missingId;
      }

      id = R.id.ControlButton;
      ConstraintLayout ControlButton = ViewBindings.findChildViewById(rootView, id);
      if (ControlButton == null) {
        break missingId;
      }

      // The Java field drops the underscore in ControlButton_image. Code must use
      // ControlButtonImage, while the layout keeps the R.id name.
      id = R.id.ControlButton_image;
      ImageView ControlButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (ControlButtonImage == null) {
        break missingId;
      }

      id = R.id.EnterCustomReceiver;
      ConstraintLayout EnterCustomReceiver = ViewBindings.findChildViewById(rootView, id);
      if (EnterCustomReceiver == null) {
        break missingId;
      }

      id = R.id.EnterCustomReceiver_Text;
      TextView EnterCustomReceiverText = ViewBindings.findChildViewById(rootView, id);
      if (EnterCustomReceiverText == null) {
        break missingId;
      }

      id = R.id.StartButton;
      Button StartButton = ViewBindings.findChildViewById(rootView, id);
      if (StartButton == null) {
        break missingId;
      }

      id = R.id.ToggleFullscreen;
      ConstraintLayout ToggleFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ToggleFullscreen == null) {
        break missingId;
      }

      id = R.id.ToggleFullscreen_image;
      ImageView ToggleFullscreenImage = ViewBindings.findChildViewById(rootView, id);
      if (ToggleFullscreenImage == null) {
        break missingId;
      }

      id = R.id.ToggleMirror;
      ConstraintLayout ToggleMirror = ViewBindings.findChildViewById(rootView, id);
      if (ToggleMirror == null) {
        break missingId;
      }

      id = R.id.ToggleMirror_image;
      ImageView ToggleMirrorImage = ViewBindings.findChildViewById(rootView, id);
      if (ToggleMirrorImage == null) {
        break missingId;
      }

      id = R.id.code_edittext;
      EditText codeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (codeEdittext == null) {
        break missingId;
      }

      id = R.id.connect_button;
      TextView connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connected_address;
      TextView connectedAddress = ViewBindings.findChildViewById(rootView, id);
      if (connectedAddress == null) {
        break missingId;
      }

      id = R.id.connected_casting_container;
      RelativeLayout connectedCastingContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectedCastingContainer == null) {
        break missingId;
      }

      id = R.id.connected_casting_icon;
      ImageView connectedCastingIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectedCastingIcon == null) {
        break missingId;
      }

      id = R.id.connected_image;
      ImageView connectedImage = ViewBindings.findChildViewById(rootView, id);
      if (connectedImage == null) {
        break missingId;
      }

      id = R.id.connected_name;
      TextView connectedName = ViewBindings.findChildViewById(rootView, id);
      if (connectedName == null) {
        break missingId;
      }

      id = R.id.connected_wrapper;
      ConstraintLayout connectedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (connectedWrapper == null) {
        break missingId;
      }

      id = R.id.connection_status_cross;
      ImageView connectionStatusCross = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusCross == null) {
        break missingId;
      }

      id = R.id.connection_status_text;
      TextView connectionStatusText = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusText == null) {
        break missingId;
      }

      id = R.id.disconnect_container;
      ConstraintLayout disconnectContainer = ViewBindings.findChildViewById(rootView, id);
      if (disconnectContainer == null) {
        break missingId;
      }

      id = R.id.enterCodeWindow;
      ConstraintLayout enterCodeWindow = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeWindow == null) {
        break missingId;
      }

      id = R.id.enterCodeWindow_Text;
      TextView enterCodeWindowText = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeWindowText == null) {
        break missingId;
      }

      // The root is taken by casting rather than by a child lookup, so it has no null check. It is
      // also the only entry among the 32 fields without one.
      ConstraintLayout mirroringWrapper = (ConstraintLayout) rootView;

      // The lookups go on after the root cast in the same order as the fields. An earlier missing
      // view is reported first, even if later ones are missing too.
      id = R.id.receiver_ip_edittext;
      EditText receiverIpEdittext = ViewBindings.findChildViewById(rootView, id);
      if (receiverIpEdittext == null) {
        break missingId;
      }

      id = R.id.receiver_name_edittext;
      EditText receiverNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (receiverNameEdittext == null) {
        break missingId;
      }

      id = R.id.receivers_dropdown;
      // Typed as NoDefaultSpinner, so the view in the layout with this id must be that class or a
      // subclass, or the assignment throws a ClassCastException.
      NoDefaultSpinner receiversDropdown = ViewBindings.findChildViewById(rootView, id);
      if (receiversDropdown == null) {
        break missingId;
      }

      id = R.id.text_connect_disconnect;
      TextView textConnectDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (textConnectDisconnect == null) {
        break missingId;
      }

      id = R.id.text_connection_status;
      TextView textConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionStatus == null) {
        break missingId;
      }

      id = R.id.text_from_displays;
      TextView textFromDisplays = ViewBindings.findChildViewById(rootView, id);
      if (textFromDisplays == null) {
        break missingId;
      }

      // Reached only after all 31 lookups succeed. The root is cast a second time here because
      // rootView is still typed as View.
      return new FragmentMirroringBinding((ConstraintLayout) rootView, AddReceiverButton,
          CloseCustomReceiver, CloseEnterCode, ControlButton, ControlButtonImage,
          EnterCustomReceiver, EnterCustomReceiverText, StartButton, ToggleFullscreen,
          ToggleFullscreenImage, ToggleMirror, ToggleMirrorImage, codeEdittext, connectButton,
          connectedAddress, connectedCastingContainer, connectedCastingIcon, connectedImage,
          connectedName, connectedWrapper, connectionStatusCross, connectionStatusText,
          disconnectContainer, enterCodeWindow, enterCodeWindowText, mirroringWrapper,
          receiverIpEdittext, receiverNameEdittext, receiversDropdown, textConnectDisconnect,
          textConnectionStatus, textFromDisplays);
    }
    // Only the first missing id is reported. For example, if CloseEnterCode is absent, the first
    // two lookups succeed, id is left at R.id.CloseEnterCode, and getResourceName gives its
    // package:id/CloseEnterCode form.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown so the failure is reported when the binding is created, not
    // later when code reaches a field that would be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
