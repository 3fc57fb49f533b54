/*
 * Binds the activity_sleep_music_detail layout, a playback screen with back, play/pause, favorite
 * and timer controls, time texts and a countdown. inflate creates the tree and passes its root to
 * bind. bind looks up all twelve child views by id and stores them as fields. Construction
 * succeeds only when every lookup finds its view; the first absent one makes bind throw with that
 * view's resource name.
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
import com.beltelio.yiquapp.component.WqImageView;

public final class ActivitySleepMusicDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field types follow the views as looked up: btnBack, btnFavoriteList and btnSetTime are
   * TextViews, btnPlayPause and btnFavorite are ImageViews, and btnTiming is a LinearLayout, so
   * callers must treat them as those types.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView tvMusicName;

  @NonNull
  public final WqImageView ivMusicIcon;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final TextView btnFavoriteList;

  @NonNull
  public final TextView btnSetTime;

  @NonNull
  public final LinearLayout btnTiming;

  @NonNull
  public final TextView tvCountdown;

  private ActivitySleepMusicDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack, @NonNull TextView tvMusicName, @NonNull WqImageView ivMusicIcon, @NonNull ImageView btnPlayPause, @NonNull LinearLayout layoutTime, @NonNull TextView tvCurrentTime, @NonNull TextView tvDuration, @NonNull ImageView btnFavorite, @NonNull TextView btnFavoriteList, @NonNull TextView btnSetTime, @NonNull LinearLayout btnTiming, @NonNull TextView tvCountdown) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvMusicName = tvMusicName;
    this.ivMusicIcon = ivMusicIcon;
    this.btnPlayPause = btnPlayPause;
    this.layoutTime = layoutTime;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDuration = tvDuration;
    this.btnFavorite = btnFavorite;
    this.btnFavoriteList = btnFavoriteList;
    this.btnSetTime = btnSetTime;
    this.btnTiming = btnTiming;
    this.tvCountdown = tvCountdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySleepMusicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySleepMusicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false is passed to inflate even when attaching, so the layout root is
    // returned for bind and the parent is used only for layout params.
    View root = inflater.inflate(R.layout.activity_sleep_music_detail, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySleepMusicDetailBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups run in a fixed order, each writing its id first; a break exits with id set to
    // the view just missed. If btn_favorite and tv_countdown are both absent, the message names
    // btn_favorite because it is checked earlier.
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      id = R.id.iv_music_icon;
      WqImageView ivMusicIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicIcon == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.layout_time;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_favorite_list;
      TextView btnFavoriteList = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoriteList == null) {
        break missingId;
      }

      id = R.id.btn_set_time;
      TextView btnSetTime = ViewBindings.findChildViewById(rootView, id);
      if (btnSetTime == null) {
        break missingId;
      }

      id = R.id.btn_timing;
      LinearLayout btnTiming = ViewBindings.findChildViewById(rootView, id);
      if (btnTiming == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root must be a LinearLayout or the
      // cast throws.
      return new ActivitySleepMusicDetailBinding((LinearLayout) rootView, btnBack, tvMusicName, ivMusicIcon, btnPlayPause, layoutTime, tvCurrentTime, tvDuration, btnFavorite, btnFavoriteList, btnSetTime, btnTiming, tvCountdown);
    }
    // The resource name of the failed id forms the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
