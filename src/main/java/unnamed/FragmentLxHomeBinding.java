/*
 * Binds the views of the fragment_lx_home layout: inflate builds the layout and hands its root to
 * bind, which looks up each required child by id. bind then either wraps them all in one holder or
 * throws, naming the first id it could not find. The home_content child is itself bound as a
 * HomeConnectokBinding, so its inner views are reached through that nested binding. The fields are
 * set once in the private constructor and never change.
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

public final class FragmentLxHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View hiddenPanel;

  @NonNull
  public final HomeConnectokBinding homeContent;

  @NonNull
  public final ImageView ivAddDevice;

  @NonNull
  public final ImageView ivDeviceManager;

  @NonNull
  public final TextView tvTitleName;

  private FragmentLxHomeBinding(@NonNull LinearLayout rootView, @NonNull View hiddenPanel,
      @NonNull HomeConnectokBinding homeContent, @NonNull ImageView ivAddDevice,
      @NonNull ImageView ivDeviceManager, @NonNull TextView tvTitleName) {
    this.rootView = rootView;
    this.hiddenPanel = hiddenPanel;
    this.homeContent = homeContent;
    this.ivAddDevice = ivAddDevice;
    this.ivDeviceManager = ivDeviceManager;
    this.tvTitleName = tvTitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLxHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLxHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater builds layout params for it. Attaching is left to
    // the next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lx_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLxHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves id
    // on the missing view. For example, a layout without iv_add_device ends in a
    // NullPointerException naming that resource entry.
    missingId: {
      id = R.id.hidden_panel;
      View hiddenPanel = ViewBindings.findChildViewById(rootView, id);
      if (hiddenPanel == null) {
        break missingId;
      }

      id = R.id.home_content;
      View homeContent = ViewBindings.findChildViewById(rootView, id);
      if (homeContent == null) {
        break missingId;
      }
      HomeConnectokBinding binding_homeContent = HomeConnectokBinding.bind(homeContent);

      id = R.id.iv_add_device;
      ImageView ivAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDevice == null) {
        break missingId;
      }

      id = R.id.iv_device_manager;
      ImageView ivDeviceManager = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceManager == null) {
        break missingId;
      }

      id = R.id.tv_title_name;
      TextView tvTitleName = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleName == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout, as getRoot's return type promises.
      return new FragmentLxHomeBinding((LinearLayout) rootView, hiddenPanel, binding_homeContent,
          ivAddDevice, ivDeviceManager, tvTitleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
