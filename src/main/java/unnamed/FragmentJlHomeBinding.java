/*
 * Binds the home page layout's views to typed fields so code reaches them without findViewById.
 * inflate builds the layout and hands its root to bind, which looks up each required child by ID,
 * wraps the included device layout in its own HomeConnectokBinding, and builds the binding only
 * when every view is found. The first missing ID ends the lookup with a NullPointerException
 * naming it. All fields are final and set once in the private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;

public final class FragmentJlHomeBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns; bind casts the given view to FrameLayout, so a root of
   * another type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnMusicPanel;

  /**
   * A nested binding over the included layout rather than a plain view, giving typed access to
   * that layout's own children.
   */
  @NonNull
  public final HomeConnectokBinding includeDevice;

  @NonNull
  public final ImageView ivAddDevice;

  @NonNull
  public final ImageView ivCloseMusicPanel;

  @NonNull
  public final ImageView ivDeviceManager;

  @NonNull
  public final ImageView ivMusicCover;

  @NonNull
  public final ImageView ivMusicPlay;

  @NonNull
  public final LinearLayout layoutMusicPanel;

  @NonNull
  public final LinearLayout layoutMusicPlaying;

  @NonNull
  public final RecyclerView rvMusicBeans;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMusicName;

  /**
   * Private: bindings are made only through inflate or bind, which find every view first.
   */
  private FragmentJlHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView btnMusicPanel,
      @NonNull HomeConnectokBinding includeDevice, @NonNull ImageView ivAddDevice,
      @NonNull ImageView ivCloseMusicPanel, @NonNull ImageView ivDeviceManager,
      @NonNull ImageView ivMusicCover, @NonNull ImageView ivMusicPlay,
      @NonNull LinearLayout layoutMusicPanel, @NonNull LinearLayout layoutMusicPlaying,
      @NonNull RecyclerView rvMusicBeans, @NonNull TextView tvDeviceName,
      @NonNull TextView tvMusicName) {
    this.rootView = rootView;
    this.btnMusicPanel = btnMusicPanel;
    this.includeDevice = includeDevice;
    this.ivAddDevice = ivAddDevice;
    this.ivCloseMusicPanel = ivCloseMusicPanel;
    this.ivDeviceManager = ivDeviceManager;
    this.ivMusicCover = ivMusicCover;
    this.ivMusicPlay = ivMusicPlay;
    this.layoutMusicPanel = layoutMusicPanel;
    this.layoutMusicPlaying = layoutMusicPlaying;
    this.rvMusicBeans = rvMusicBeans;
    this.tvDeviceName = tvDeviceName;
    this.tvMusicName = tvMusicName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJlHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters have no container to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root itself when asked, so bind gets the layout root
    // rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_jl_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJlHomeBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each lookup sets id first, so a break leaves id holding the first missing
    // view's ID for the error after the block.
    missingId: {
      id = R.id.btn_music_panel;
      TextView btnMusicPanel = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicPanel == null) {
        break missingId;
      }

      id = R.id.include_device;
      // Found as a plain View because the included layout's root is then bound on its own by
      // HomeConnectokBinding.bind.
      View includeDevice = ViewBindings.findChildViewById(rootView, id);
      if (includeDevice == null) {
        break missingId;
      }
      HomeConnectokBinding binding_includeDevice = HomeConnectokBinding.bind(includeDevice);

      id = R.id.iv_add_device;
      ImageView ivAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDevice == null) {
        break missingId;
      }

      id = R.id.iv_close_music_panel;
      ImageView ivCloseMusicPanel = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseMusicPanel == null) {
        break missingId;
      }

      id = R.id.iv_device_manager;
      ImageView ivDeviceManager = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceManager == null) {
        break missingId;
      }

      id = R.id.iv_music_cover;
      ImageView ivMusicCover = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicCover == null) {
        break missingId;
      }

      id = R.id.iv_music_play;
      ImageView ivMusicPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicPlay == null) {
        break missingId;
      }

      id = R.id.layout_music_panel;
      LinearLayout layoutMusicPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutMusicPanel == null) {
        break missingId;
      }

      id = R.id.layout_music_playing;
      LinearLayout layoutMusicPlaying = ViewBindings.findChildViewById(rootView, id);
      if (layoutMusicPlaying == null) {
        break missingId;
      }

      id = R.id.rv_music_beans;
      RecyclerView rvMusicBeans = ViewBindings.findChildViewById(rootView, id);
      if (rvMusicBeans == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed.
      return new FragmentJlHomeBinding((FrameLayout) rootView, btnMusicPanel,
          binding_includeDevice, ivAddDevice, ivCloseMusicPanel, ivDeviceManager, ivMusicCover,
          ivMusicPlay, layoutMusicPanel, layoutMusicPlaying, rvMusicBeans, tvDeviceName,
          tvMusicName);
    }
    // Turns the numeric ID into its resource name, e.g. one ending in id/tv_music_name, so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
