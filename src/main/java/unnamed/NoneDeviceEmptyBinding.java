/*
 * Holds the none_device_empty layout: a root FrameLayout with an add-device Button and a
 * LinearLayout container. bind finds both children by id and fails with a NullPointerException
 * naming the first one missing; NoneDeviceBinding reaches it through its empty_layout include.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;

public final class NoneDeviceEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addDeviceButton;

  @NonNull
  public final LinearLayout container;

  private NoneDeviceEmptyBinding(@NonNull FrameLayout rootView, @NonNull Button addDeviceButton, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.addDeviceButton = addDeviceButton;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoneDeviceEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoneDeviceEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only provides layout params; added to parent afterwards only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.none_device_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoneDeviceEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The search is limited to this section's root, so add_device_button here means the Button in
    // this layout even though the error section and the outer layout use the same id.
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

      return new NoneDeviceEmptyBinding((FrameLayout) rootView, addDeviceButton, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
