/*
 * Gives typed access to the activity_key_setting layout: its LinearLayout root, the LinearLayout
 * layout_keys and the TitleBar title_bar. Build it with inflate(), or with bind() on a view tree
 * that already exists. Either way both children must be present, or a NullPointerException names
 * the first one missing.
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

public final class ActivityKeySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutKeys;

  @NonNull
  public final TitleBar titleBar;

  private ActivityKeySettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutKeys, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.layoutKeys = layoutKeys;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact view that bind() was given.
    return rootView;
  }

  @NonNull
  public static ActivityKeySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, so passing true with a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.activity_key_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layout_keys is checked before title_bar, so when both are missing the error names
      // layout_keys.
      id = R.id.layout_keys;
      LinearLayout layoutKeys = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeys == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout.
      return new ActivityKeySettingBinding((LinearLayout) rootView, layoutKeys, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
