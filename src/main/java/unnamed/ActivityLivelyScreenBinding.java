/*
 * Binds the activity_lively_screen layout, whose root is a FrameLayout, to twenty-two required
 * views. These are thirteen TextViews, four LinearLayouts, a WqImageView, a ProgressButton, a
 * RecyclerView, a LoadingView and an inner FrameLayout. bind() looks up every view in declaration
 * order and builds the binding only when all are found; inflate() just creates the tree and
 * forwards it. The fields are final and set once, so a binding stays tied to the view tree it was
 * made from.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.LoadingView;
import com.beltelio.yiquapp.component.ProgressButton;
import com.beltelio.yiquapp.component.WqImageView;

public final class ActivityLivelyScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a TextView; the view under iv_back must be a TextView or a subclass, or bind()
   * fails with ClassCastException.
   */
  @NonNull
  public final TextView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvScreenOne;

  @NonNull
  public final TextView tvScreenTwo;

  /**
   * layout_disconnected and layout_connected are separate LinearLayouts; this binding only holds
   * them and never switches their visibility.
   */
  @NonNull
  public final LinearLayout layoutDisconnected;

  @NonNull
  public final TextView tvConnectTip;

  @NonNull
  public final TextView btnPairDevice;

  @NonNull
  public final LinearLayout layoutConnected;

  @NonNull
  public final WqImageView ivPreview;

  @NonNull
  public final LinearLayout layoutUploading;

  /**
   * A ProgressButton from the app's component package; bind() requires the view under
   * progress_upload to be that class.
   */
  @NonNull
  public final ProgressButton progressUpload;

  @NonNull
  public final TextView tvUploading;

  @NonNull
  public final TextView btnUpload;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnCancelUpload;

  @NonNull
  public final TextView btnSelectPhoto;

  @NonNull
  public final RecyclerView rvWallpaper;

  /**
   * Held like every other view here; nothing in this binding shows, hides or starts it.
   */
  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final LinearLayout layoutCrop;

  /**
   * A plain FrameLayout under activity_wallpaper_image_crop_view; this binding adds no children to
   * it.
   */
  @NonNull
  public final FrameLayout activityWallpaperImageCropView;

  @NonNull
  public final TextView btnCloseCrop;

  @NonNull
  public final TextView btnSaveCrop;

  /**
   * Private, so the only instances are those bind() assembles; arguments arrive in the same order
   * as the lookups.
   */
  private ActivityLivelyScreenBinding(@NonNull FrameLayout rootView,
      @NonNull TextView ivBack,
      @NonNull TextView tvTitle,
      @NonNull TextView tvScreenOne,
      @NonNull TextView tvScreenTwo,
      @NonNull LinearLayout layoutDisconnected,
      @NonNull TextView tvConnectTip,
      @NonNull TextView btnPairDevice,
      @NonNull LinearLayout layoutConnected,
      @NonNull WqImageView ivPreview,
      @NonNull LinearLayout layoutUploading,
      @NonNull ProgressButton progressUpload,
      @NonNull TextView tvUploading,
      @NonNull TextView btnUpload,
      @NonNull TextView btnDelete,
      @NonNull TextView btnCancelUpload,
      @NonNull TextView btnSelectPhoto,
      @NonNull RecyclerView rvWallpaper,
      @NonNull LoadingView loadingView,
      @NonNull LinearLayout layoutCrop,
      @NonNull FrameLayout activityWallpaperImageCropView,
      @NonNull TextView btnCloseCrop,
      @NonNull TextView btnSaveCrop) {
    // Plain assignments: each field keeps the same view for the binding's whole life.
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.tvScreenOne = tvScreenOne;
    this.tvScreenTwo = tvScreenTwo;
    this.layoutDisconnected = layoutDisconnected;
    this.tvConnectTip = tvConnectTip;
    this.btnPairDevice = btnPairDevice;
    this.layoutConnected = layoutConnected;
    this.ivPreview = ivPreview;
    this.layoutUploading = layoutUploading;
    this.progressUpload = progressUpload;
    this.tvUploading = tvUploading;
    this.btnUpload = btnUpload;
    this.btnDelete = btnDelete;
    this.btnCancelUpload = btnCancelUpload;
    this.btnSelectPhoto = btnSelectPhoto;
    this.rvWallpaper = rvWallpaper;
    this.loadingView = loadingView;
    this.layoutCrop = layoutCrop;
    this.activityWallpaperImageCropView = activityWallpaperImageCropView;
    this.btnCloseCrop = btnCloseCrop;
    this.btnSaveCrop = btnSaveCrop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root given to bind(), not the parent when the binding was attached
    // to one.
    return rootView;
  }

  @NonNull
  public static ActivityLivelyScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout_ attributes have nothing to apply to, and
    // the tree stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivelyScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means bind() receives this layout's root
    // in both cases; passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_lively_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivelyScreenBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below follows one pattern: set id, search the root's descendants, break out on
    // null. The first missing view ends the search, so later IDs are never checked.
    missingId: {
      id = R.id.iv_back;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_screen_one;
      TextView tvScreenOne = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenOne == null) {
        break missingId;
      }

      id = R.id.tv_screen_two;
      TextView tvScreenTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenTwo == null) {
        break missingId;
      }

      id = R.id.layout_disconnected;
      LinearLayout layoutDisconnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisconnected == null) {
        break missingId;
      }

      id = R.id.tv_connect_tip;
      TextView tvConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTip == null) {
        break missingId;
      }

      id = R.id.btn_pair_device;
      TextView btnPairDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnPairDevice == null) {
        break missingId;
      }

      id = R.id.layout_connected;
      LinearLayout layoutConnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnected == null) {
        break missingId;
      }

      // iv_preview must resolve to a WqImageView; a different class under that ID throws
      // ClassCastException at this assignment instead of the missing-view error.
      id = R.id.iv_preview;
      WqImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.layout_uploading;
      LinearLayout layoutUploading = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploading == null) {
        break missingId;
      }

      id = R.id.progress_upload;
      ProgressButton progressUpload = ViewBindings.findChildViewById(rootView, id);
      if (progressUpload == null) {
        break missingId;
      }

      id = R.id.tv_uploading;
      TextView tvUploading = ViewBindings.findChildViewById(rootView, id);
      if (tvUploading == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_cancel_upload;
      TextView btnCancelUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelUpload == null) {
        break missingId;
      }

      id = R.id.btn_select_photo;
      TextView btnSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectPhoto == null) {
        break missingId;
      }

      id = R.id.rv_wallpaper;
      RecyclerView rvWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (rvWallpaper == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.layout_crop;
      LinearLayout layoutCrop = ViewBindings.findChildViewById(rootView, id);
      if (layoutCrop == null) {
        break missingId;
      }

      // Each field name is the camel-case form of its ID, as with this longest one.
      id = R.id.activity_wallpaper_image_crop_view;
      FrameLayout activityWallpaperImageCropView = ViewBindings.findChildViewById(rootView, id);
      if (activityWallpaperImageCropView == null) {
        break missingId;
      }

      id = R.id.btn_close_crop;
      TextView btnCloseCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseCrop == null) {
        break missingId;
      }

      id = R.id.btn_save_crop;
      TextView btnSaveCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveCrop == null) {
        break missingId;
      }

      // Runs only once all twenty-two lookups have succeeded; the cast requires the root itself to
      // be a FrameLayout.
      return new ActivityLivelyScreenBinding((FrameLayout) rootView, ivBack, tvTitle, tvScreenOne, tvScreenTwo, layoutDisconnected, tvConnectTip, btnPairDevice, layoutConnected, ivPreview, layoutUploading, progressUpload, tvUploading, btnUpload, btnDelete, btnCancelUpload, btnSelectPhoto, rvWallpaper, loadingView, layoutCrop, activityWallpaperImageCropView, btnCloseCrop, btnSaveCrop);
    }
    // Only reached by break. For example, if btn_delete is absent, id still holds R.id.btn_delete
    // and its resource name goes into the message, while btn_cancel_upload and later views are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

