/*
 * Binds the activity_box_dev_setting_details layout to typed fields: its LinearLayout root, the
 * RecyclerView rv_function and the TitleBar top_bar. Both inflate() forms end in bind(), which
 * finds each required view among the root's descendants and throws if any is missing. A binding
 * that is returned therefore has every field set.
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

public final class ActivityBoxDevSettingDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvFunction;

  @NonNull
  public final TitleBar topBar;

  private ActivityBoxDevSettingDetailsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvFunction,
      @NonNull TitleBar topBar) {
    this.rootView = rootView;
    this.rvFunction = rvFunction;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoxDevSettingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoxDevSettingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means bind() always gets this layout's own root rather than the parent.
    // Attaching is then done by addView, which throws when parent is null.
    View root = inflater.inflate(R.layout.activity_box_dev_setting_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoxDevSettingDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_function;
      RecyclerView rvFunction = ViewBindings.findChildViewById(rootView, id);
      if (rvFunction == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityBoxDevSettingDetailsBinding((LinearLayout) rootView, rvFunction, topBar);
    }
    // Only a break reaches here, and id still holds the lookup that failed, so the message names
    // that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
