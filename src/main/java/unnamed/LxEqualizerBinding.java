/*
 * Binds the lx_equalizer layout: a title bar, the current-EQ label, a reset button, a preset list,
 * a band list and a band-mask view. inflate creates the layout and hands it to bind, which finds
 * each child by id in order. bind either returns them in one holder or throws, naming the first
 * missing one. Screens read the public fields straight from the holder.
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

public final class LxEqualizerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final RecyclerView rvEqBand;

  @NonNull
  public final RecyclerView rvEqPreset;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCurrentEq;

  @NonNull
  public final View viewBandMask;

  private LxEqualizerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReset,
      @NonNull RecyclerView rvEqBand, @NonNull RecyclerView rvEqPreset, @NonNull TitleBar titleBar,
      @NonNull TextView tvCurrentEq, @NonNull View viewBandMask) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.rvEqBand = rvEqBand;
    this.rvEqPreset = rvEqPreset;
    this.titleBar = titleBar;
    this.tvCurrentEq = tvCurrentEq;
    this.viewBandMask = viewBandMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LxEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LxEqualizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The optional parent supplies layout params during inflation. Attaching happens separately,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.lx_equalizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LxEqualizerBinding bind(@NonNull View rootView) {
    int id;
    // Every step records id before its lookup, so a break jumps out with the id of the view not
    // found. If rv_eq_preset is absent, btn_reset and rv_eq_band were already found and the error
    // names rv_eq_preset.
    missingId: {
      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.rv_eq_band;
      RecyclerView rvEqBand = ViewBindings.findChildViewById(rootView, id);
      if (rvEqBand == null) {
        break missingId;
      }

      id = R.id.rv_eq_preset;
      RecyclerView rvEqPreset = ViewBindings.findChildViewById(rootView, id);
      if (rvEqPreset == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_current_eq;
      TextView tvCurrentEq = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEq == null) {
        break missingId;
      }

      id = R.id.view_band_mask;
      View viewBandMask = ViewBindings.findChildViewById(rootView, id);
      if (viewBandMask == null) {
        break missingId;
      }

      // Only reached when all six lookups returned a view; the root must be a LinearLayout for the
      // cast.
      return new LxEqualizerBinding((LinearLayout) rootView, btnReset, rvEqBand, rvEqPreset,
          titleBar, tvCurrentEq, viewBandMask);
    }
    // The id becomes its resource name so the exception shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
