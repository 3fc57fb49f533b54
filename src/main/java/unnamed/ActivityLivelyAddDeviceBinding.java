/*
 * Binds the activity_lively_add_device layout: a LinearLayout root holding the TitleBar title_bar
 * and the RecyclerView rv_device. The title bar is looked up first, which decides which ID the
 * error names when both are missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.TitleBar;

public final class ActivityLivelyAddDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RecyclerView rvDevice;

  /**
   * Private constructor; bind() is the only way in and passes views it has already checked.
   */
  private ActivityLivelyAddDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBar titleBar,
      @NonNull RecyclerView rvDevice) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.rvDevice = rvDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivelyAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent: the root stays detached and gets no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivelyAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lively_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivelyAddDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.rv_device;
      // Runs only if title_bar was found; a null result jumps past the return to the error path
      // below.
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      return new ActivityLivelyAddDeviceBinding((LinearLayout) rootView, titleBar, rvDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException naming the missing resource, for example rv_device when
    // only the list is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

