/*
 * Binds the fragment_sleep_music layout, whose FrameLayout root holds a tab strip with a pager, a
 * banner, a loading view, a countdown label and a bottom player bar with cover, name, play and
 * list controls. inflate creates the layout and passes the root to bind, which resolves all eleven
 * children by id in a fixed order and fails on the first missing one. A successful bind returns
 * one holder whose public fields a fragment reads directly. The fields stay fixed for the life of
 * the holder, so a re-inflated layout needs a new bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.LoadingView;
import com.beltelio.yiquapp.component.NoScrollViewPager;
import com.beltelio.yiquapp.component.WqImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.youth.banner.Banner;

public final class FragmentSleepMusicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final NoScrollViewPager viewPager;

  @NonNull
  public final Banner banner;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final LinearLayout bottomPlayer;

  @NonNull
  public final WqImageView musicCover;

  @NonNull
  public final TextView musicNameText;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView musicListButton;

  /**
   * Private, so every instance comes from bind, which has checked each argument against null
   * first.
   */
  private FragmentSleepMusicBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout tabContainer, @NonNull SlidingTabLayout tabLayout, @NonNull NoScrollViewPager viewPager, @NonNull Banner banner, @NonNull LoadingView loadingView, @NonNull TextView countdownText, @NonNull LinearLayout bottomPlayer, @NonNull WqImageView musicCover, @NonNull TextView musicNameText, @NonNull ImageView playButton, @NonNull TextView musicListButton) {
    this.rootView = rootView;
    this.tabContainer = tabContainer;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.banner = banner;
    this.loadingView = loadingView;
    this.countdownText = countdownText;
    this.bottomPlayer = bottomPlayer;
    this.musicCover = musicCover;
    this.musicNameText = musicNameText;
    this.playButton = playButton;
    this.musicListButton = musicListButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root's layout params from the XML, so use the
    // three-argument form when the root will sit inside a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. The parent only supplies layout
    // params, and the addView below does the attaching, which throws on a null parent.
    View root = inflater.inflate(R.layout.fragment_sleep_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepMusicBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the lookup in progress, so leaving this block by break lets the code
    // after it name that view. A layout missing play_button, for instance, fails there even though
    // the nine earlier lookups succeeded.
    missingId: {
      id = R.id.tab_container;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // Lookups are typed only by the assignment, so a view with this id but another class fails
      // with ClassCastException rather than the missing-view error.
      SlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.countdown_text;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.bottom_player;
      LinearLayout bottomPlayer = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlayer == null) {
        break missingId;
      }

      id = R.id.music_cover;
      WqImageView musicCover = ViewBindings.findChildViewById(rootView, id);
      if (musicCover == null) {
        break missingId;
      }

      id = R.id.music_name_text;
      TextView musicNameText = ViewBindings.findChildViewById(rootView, id);
      if (musicNameText == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.music_list_button;
      TextView musicListButton = ViewBindings.findChildViewById(rootView, id);
      if (musicListButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's top element has to be one.
      return new FragmentSleepMusicBinding((FrameLayout) rootView, tabContainer, tabLayout, viewPager, banner, loadingView, countdownText, bottomPlayer, musicCover, musicNameText, playButton, musicListButton);
    }
    // getResourceName gives the package:type/entry form, so the message ends in something like
    // :id/play_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
