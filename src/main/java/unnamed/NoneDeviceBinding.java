/*
 * Holds the views of the none_device layout: the root LinearLayout, two ImageView buttons, a
 * header TextView and three nested bindings for its connecting, empty and error sections. inflate
 * builds the view tree and passes it to bind, which looks up each required child by id and binds
 * the three included sections through their own bind methods. A missing view stops binding with a
 * NullPointerException naming its id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;

public final class NoneDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addDeviceButton;

  @NonNull
  public final NoneDeviceConnectingBinding connectingLayout;

  @NonNull
  public final ImageView deviceManageButton;

  @NonNull
  public final TextView emptyHeader;

  @NonNull
  public final NoneDeviceEmptyBinding emptyLayout;

  @NonNull
  public final NoneDeviceErrorBinding errorLayout;

  private NoneDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView addDeviceButton, @NonNull NoneDeviceConnectingBinding connectingLayout, @NonNull ImageView deviceManageButton, @NonNull TextView emptyHeader, @NonNull NoneDeviceEmptyBinding emptyLayout, @NonNull NoneDeviceErrorBinding errorLayout) {
    this.rootView = rootView;
    this.addDeviceButton = addDeviceButton;
    this.connectingLayout = connectingLayout;
    this.deviceManageButton = deviceManageButton;
    this.emptyHeader = emptyHeader;
    this.emptyLayout = emptyLayout;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoneDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoneDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so parent can still supply layout params;
    // it is added to parent afterwards only when asked, and bind then runs on the root either way.
    View root = inflater.inflate(R.layout.none_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoneDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id on the first view not
    // found; e.g. if empty_header is absent, the three earlier checks pass, id is
    // R.id.empty_header and the exception message names that resource.
    missingId: {
      id = R.id.add_device_button;
      ImageView addDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceButton == null) {
        break missingId;
      }

      id = R.id.connecting_layout;
      View connectingLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectingLayout == null) {
        break missingId;
      }
      // The included section is bound at once, so a view missing inside it throws from
      // NoneDeviceConnectingBinding.bind before the later ids here are checked.
      NoneDeviceConnectingBinding binding_connectingLayout = NoneDeviceConnectingBinding.bind(connectingLayout);

      id = R.id.device_manage_button;
      ImageView deviceManageButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceManageButton == null) {
        break missingId;
      }

      id = R.id.empty_header;
      TextView emptyHeader = ViewBindings.findChildViewById(rootView, id);
      if (emptyHeader == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      NoneDeviceEmptyBinding binding_emptyLayout = NoneDeviceEmptyBinding.bind(emptyLayout);

      id = R.id.error_layout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      NoneDeviceErrorBinding binding_errorLayout = NoneDeviceErrorBinding.bind(errorLayout);

      // rootView must be the layout's root LinearLayout, or the cast fails; getRoot returns this
      // cast view.
      return new NoneDeviceBinding((LinearLayout) rootView, addDeviceButton, binding_connectingLayout, deviceManageButton, emptyHeader, binding_emptyLayout, binding_errorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
