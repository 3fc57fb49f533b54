/*
 * Binds the activity_lx_connect layout. inflate builds the view tree and hands its root to bind.
 * bind finds the device image, the title bar and the two status texts by id and keeps them as
 * fields, so callers reach them without further lookups. A binding is only built when all four
 * views are found; otherwise bind throws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.TitleBar;
import com.beltelio.yiquapp.component.WqImageView;

public final class ActivityLxConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WqImageView ivDevice;

  @NonNull
  public final TitleBar topBar;

  @NonNull
  public final TextView tvConnectState;

  @NonNull
  public final TextView tvDeviceMsg;

  private ActivityLxConnectBinding(@NonNull LinearLayout rootView, @NonNull WqImageView ivDevice,
      @NonNull TitleBar topBar, @NonNull TextView tvConnectState, @NonNull TextView tvDeviceMsg) {
    this.rootView = rootView;
    this.ivDevice = ivDevice;
    this.topBar = topBar;
    this.tvConnectState = tvConnectState;
    this.tvDeviceMsg = tvDeviceMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLxConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLxConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the parent still supplies layout params and inflate
    // returns the layout root rather than the parent; the manual addView below then attaches it.
    View root = inflater.inflate(R.layout.activity_lx_connect, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLxConnectBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found; for example a layout without top_bar exits with id = R.id.top_bar.
    missingId: {
      id = R.id.iv_device;
      WqImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_connect_state;
      TextView tvConnectState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.tv_device_msg;
      TextView tvDeviceMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMsg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind only accepts views whose root is one.
      return new ActivityLxConnectBinding((LinearLayout) rootView, ivDevice, topBar,
          tvConnectState, tvDeviceMsg);
    }
    // Turns the failed id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
