/*
 * Holds typed references to the activity_device_wallpaper layout: a LinearLayout root and four
 * required children. These are btn_upload as a TextView, iv_preview as a WqImageView, rv_wallpaper
 * as a RecyclerView and title_bar as a TitleBar. bind() resolves them in that order, and inflate()
 * feeds it a freshly inflated tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.TitleBar;
import com.beltelio.yiquapp.component.WqImageView;

public final class ActivityDeviceWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnUpload;

  @NonNull
  public final WqImageView ivPreview;

  @NonNull
  public final RecyclerView rvWallpaper;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private: instances come only from bind(), which has already checked that every argument is
   * non-null.
   */
  private ActivityDeviceWallpaperBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUpload,
      @NonNull WqImageView ivPreview, @NonNull RecyclerView rvWallpaper, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnUpload = btnUpload;
    this.ivPreview = ivPreview;
    this.rvWallpaper = rvWallpaper;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for its layout params, but attaching is left to the next step, so the
    // returned root is always the layout's own view.
    View root = inflater.inflate(R.layout.activity_device_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this labeled block with id set to the failing ID; success returns
    // from inside the block.
    missingId: {
      id = R.id.btn_upload;
      TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      WqImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.rv_wallpaper;
      RecyclerView rvWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (rvWallpaper == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a LinearLayout makes the
      // cast throw.
      return new ActivityDeviceWallpaperBinding((LinearLayout) rootView, btnUpload, ivPreview,
          rvWallpaper, titleBar);
    }
    // For example, a layout without iv_preview fails here naming iv_preview, even if later views
    // are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
