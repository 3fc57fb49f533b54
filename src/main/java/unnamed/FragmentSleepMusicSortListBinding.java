/*
 * Binds the fragment_sleep_music_sort_list layout, a FrameLayout holding a loading view and a
 * refreshable list. inflate creates the layout and passes it to bind. bind finds both children by
 * id and returns them in one holder, or throws naming the first one that is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.LoadingView;
import com.beltelio.yiquapp.component.RefreshRecyclerView;

public final class FragmentSleepMusicSortListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RefreshRecyclerView refreshRecyclerView;

  private FragmentSleepMusicSortListBinding(@NonNull FrameLayout rootView, @NonNull LoadingView loadingView, @NonNull RefreshRecyclerView refreshRecyclerView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.refreshRecyclerView = refreshRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepMusicSortListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepMusicSortListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_sleep_music_sort_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepMusicSortListBinding bind(@NonNull View rootView) {
    int id;
    // loading_view is checked before refresh_recycler_view, so when both are missing the error
    // names loading_view.
    missingId: {
      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.refresh_recycler_view;
      RefreshRecyclerView refreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (refreshRecyclerView == null) {
        break missingId;
      }

      return new FragmentSleepMusicSortListBinding((FrameLayout) rootView, loadingView, refreshRecyclerView);
    }
    // Reached only through a break, when id holds the absent view's id; it is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
