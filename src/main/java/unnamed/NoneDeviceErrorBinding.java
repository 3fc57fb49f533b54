/*
 * Holds the none_device_error layout: under a root FrameLayout, a LinearLayout container, a
 * WqImageView, a status TextView and two Buttons, one for adding a device and one for
 * reconnecting. bind looks up all five by id within this root and fails with a
 * NullPointerException naming the first missing one; NoneDeviceBinding binds its error_layout
 * include through it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.WqImageView;

public final class NoneDeviceErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addDeviceButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final WqImageView deviceImage;

  @NonNull
  public final Button reconnectButton;

  @NonNull
  public final TextView statusText;

  private NoneDeviceErrorBinding(@NonNull FrameLayout rootView, @NonNull Button addDeviceButton, @NonNull LinearLayout container, @NonNull WqImageView deviceImage, @NonNull Button reconnectButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.addDeviceButton = addDeviceButton;
    this.container = container;
    this.deviceImage = deviceImage;
    this.reconnectButton = reconnectButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoneDeviceErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoneDeviceErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only provides layout params; added to parent afterwards only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.none_device_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoneDeviceErrorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run add_device_button, container, device_image, reconnect_button, status_text; e.g.
    // with only reconnect_button absent, the first three succeed, id is left at
    // R.id.reconnect_button and the message carries its resource name.
    missingId: {
      id = R.id.add_device_button;
      Button addDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceButton == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.device_image;
      WqImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.reconnect_button;
      Button reconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (reconnectButton == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Nothing is built until all five views are found, so a returned binding never holds a null
      // field; the root must be a FrameLayout for the cast.
      return new NoneDeviceErrorBinding((FrameLayout) rootView, addDeviceButton, container, deviceImage, reconnectButton, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
