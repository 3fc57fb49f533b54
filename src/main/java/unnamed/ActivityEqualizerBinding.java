/*
 * Binds activity_equalizer: a LinearLayout root, the LinearLayout layout_bands and the TitleBar
 * title_bar. bind() verifies both children and throws on the first one absent, so every field of a
 * returned binding refers to a real view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.TitleBar;

public final class ActivityEqualizerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBands;

  @NonNull
  public final TitleBar titleBar;

  private ActivityEqualizerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutBands, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.layoutBands = layoutBands;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated detached and keeps no layout params from the XML root
    // tag.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEqualizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_equalizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEqualizerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_bands;
      // The lookup searches the root's descendants, and the result takes the variable's type, so a
      // view of another class under this ID fails with ClassCastException.
      LinearLayout layoutBands = ViewBindings.findChildViewById(rootView, id);
      if (layoutBands == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityEqualizerBinding((LinearLayout) rootView, layoutBands, titleBar);
    }
    // getResourceName turns the failing ID back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
