/*
 * Binds the activity_search_device layout. The binding holds its search button, title bar and
 * search-state text as fields, looked up once when it is built. inflate creates the tree and
 * passes its root to bind, and bind throws unless all three views are present.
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

public final class ActivitySearchDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvSearchState;

  private ActivitySearchDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSearch, @NonNull TitleBar titleBar, @NonNull TextView tvSearchState) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.titleBar = titleBar;
    this.tvSearchState = tvSearchState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToParent false keeps the parent's layout params
    // while still returning this layout's own root for bind.
    View root = inflater.inflate(R.layout.activity_search_device, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first one that fails ends the block, so only that view is
    // reported; if btn_search and tv_search_state are both absent, the message names btn_search.
    missingId: {
      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_search_state;
      TextView tvSearchState = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchState == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new ActivitySearchDeviceBinding((LinearLayout) rootView, btnSearch, titleBar, tvSearchState);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
