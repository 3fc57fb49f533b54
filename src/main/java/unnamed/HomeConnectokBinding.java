/*
 * Holds typed references to every view of the home_connectok layout, each looked up once by id so
 * callers never search the tree again. The inflate methods build the view tree and hand its root
 * to bind. bind checks each required id in a fixed order and, once all are found, builds the
 * holder through the private constructor. The first id that cannot be found stops the lookups and
 * throws with that id's resource name. The layout root must be a RelativeLayout, because it is
 * stored both as rootView and as clConnectok.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.component.SwitchButton;
import com.beltelio.yiquapp.component.WqImageView;

/**
 * Implements ViewBinding so getRoot can return the root view. Instances come only from bind,
 * because the constructor is private, and every field is final and set once.
 */
public final class HomeConnectokBinding implements ViewBinding {
  /**
   * The RelativeLayout that getRoot returns; it is the same object as clConnectok.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout betterLayout;

  @NonNull
  public final LinearLayout betterMainLayout;

  @NonNull
  public final LinearLayout boxBatteryLayout;

  @NonNull
  public final LinearLayout clAnc;

  @NonNull
  public final LinearLayout clAncOff;

  @NonNull
  public final LinearLayout clAncOn;

  @NonNull
  public final LinearLayout clAncTrans;

  /**
   * Filled without an id lookup: bind casts the root view and stores it here as well as in
   * rootView, so both fields always refer to the same view.
   */
  @NonNull
  public final RelativeLayout clConnectok;

  @NonNull
  public final RelativeLayout clEq;

  @NonNull
  public final RelativeLayout clFind;

  @NonNull
  public final LinearLayout clLayout;

  @NonNull
  public final RelativeLayout clSetting;

  @NonNull
  public final TextView clearHistory;

  @NonNull
  public final LinearLayout deviceLayout;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView eqImg;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final ImageView ivAncOff;

  @NonNull
  public final ImageView ivAncOn;

  @NonNull
  public final ImageView ivAncTrans;

  @NonNull
  public final ImageView ivBatteryBox;

  @NonNull
  public final ImageView ivBatteryLeft;

  @NonNull
  public final ImageView ivBatteryRight;

  /**
   * Declared as WqImageView, so bind casts the found view to that class. A view of another class
   * under iv_earbuds makes bind throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final WqImageView ivEarbuds;

  @NonNull
  public final ImageView ivVolume;

  @NonNull
  public final LinearLayout leftBatteryLayout;

  @NonNull
  public final TextView livelyScreen;

  @NonNull
  public final TextView mineSleepmusic;

  @NonNull
  public final TextView otaDevice;

  @NonNull
  public final RelativeLayout otherSettingLayout;

  @NonNull
  public final LinearLayout rightBatteryLayout;

  /**
   * Like every field here it is non-null, because bind returns a holder only after the lookup for
   * seekBar succeeded.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final RelativeLayout sleepmusicLayout;

  /**
   * Cast to SwitchButton in bind; a view of another class under sw_sleepmusic fails with
   * ClassCastException.
   */
  @NonNull
  public final SwitchButton swSleepmusic;

  @NonNull
  public final TextView tvAncOff;

  @NonNull
  public final TextView tvAncOn;

  @NonNull
  public final TextView tvAncTrans;

  @NonNull
  public final TextView tvBatteryBoxValue;

  @NonNull
  public final TextView tvBatteryLeftValue;

  @NonNull
  public final TextView tvBatteryRightValue;

  @NonNull
  public final TextView tvCurrentEq;

  @NonNull
  public final TextView tvFind;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView txtTipConnect;

  @NonNull
  public final TextView updateDeviceName;

  /**
   * Bound as a TextView, as the declared type says, so the view under wallpaper_layout must be a
   * TextView or a subclass.
   */
  @NonNull
  public final TextView wallpaperLayout;

  /**
   * Takes each view in the same order as the fields. Only bind calls it, after every lookup has
   * succeeded, so no field is ever null.
   */
  private HomeConnectokBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout betterLayout,
      @NonNull LinearLayout betterMainLayout, @NonNull LinearLayout boxBatteryLayout,
      @NonNull LinearLayout clAnc, @NonNull LinearLayout clAncOff, @NonNull LinearLayout clAncOn,
      @NonNull LinearLayout clAncTrans, @NonNull RelativeLayout clConnectok,
      @NonNull RelativeLayout clEq, @NonNull RelativeLayout clFind, @NonNull LinearLayout clLayout,
      @NonNull RelativeLayout clSetting, @NonNull TextView clearHistory,
      @NonNull LinearLayout deviceLayout, @NonNull TextView deviceName, @NonNull ImageView eqImg,
      @NonNull ImageView imgLocation, @NonNull ImageView imgSetting, @NonNull ImageView ivAncOff,
      @NonNull ImageView ivAncOn, @NonNull ImageView ivAncTrans, @NonNull ImageView ivBatteryBox,
      @NonNull ImageView ivBatteryLeft, @NonNull ImageView ivBatteryRight,
      @NonNull WqImageView ivEarbuds, @NonNull ImageView ivVolume,
      @NonNull LinearLayout leftBatteryLayout, @NonNull TextView livelyScreen,
      @NonNull TextView mineSleepmusic, @NonNull TextView otaDevice,
      @NonNull RelativeLayout otherSettingLayout, @NonNull LinearLayout rightBatteryLayout,
      @NonNull SeekBar seekBar, @NonNull RelativeLayout sleepmusicLayout,
      @NonNull SwitchButton swSleepmusic, @NonNull TextView tvAncOff, @NonNull TextView tvAncOn,
      @NonNull TextView tvAncTrans, @NonNull TextView tvBatteryBoxValue,
      @NonNull TextView tvBatteryLeftValue, @NonNull TextView tvBatteryRightValue,
      @NonNull TextView tvCurrentEq, @NonNull TextView tvFind, @NonNull TextView tvSetting,
      @NonNull TextView txtTipConnect, @NonNull TextView updateDeviceName,
      @NonNull TextView wallpaperLayout) {
    // Many parameters share a type, so swapping two arguments or assignments would still compile
    // but would point fields at the wrong views. Keep the assignments in the same order as the
    // parameters.
    this.rootView = rootView;
    this.betterLayout = betterLayout;
    this.betterMainLayout = betterMainLayout;
    this.boxBatteryLayout = boxBatteryLayout;
    this.clAnc = clAnc;
    this.clAncOff = clAncOff;
    this.clAncOn = clAncOn;
    this.clAncTrans = clAncTrans;
    this.clConnectok = clConnectok;
    this.clEq = clEq;
    this.clFind = clFind;
    this.clLayout = clLayout;
    this.clSetting = clSetting;
    this.clearHistory = clearHistory;
    this.deviceLayout = deviceLayout;
    this.deviceName = deviceName;
    this.eqImg = eqImg;
    this.imgLocation = imgLocation;
    this.imgSetting = imgSetting;
    this.ivAncOff = ivAncOff;
    this.ivAncOn = ivAncOn;
    this.ivAncTrans = ivAncTrans;
    this.ivBatteryBox = ivBatteryBox;
    this.ivBatteryLeft = ivBatteryLeft;
    this.ivBatteryRight = ivBatteryRight;
    this.ivEarbuds = ivEarbuds;
    this.ivVolume = ivVolume;
    this.leftBatteryLayout = leftBatteryLayout;
    this.livelyScreen = livelyScreen;
    this.mineSleepmusic = mineSleepmusic;
    this.otaDevice = otaDevice;
    this.otherSettingLayout = otherSettingLayout;
    this.rightBatteryLayout = rightBatteryLayout;
    this.seekBar = seekBar;
    this.sleepmusicLayout = sleepmusicLayout;
    this.swSleepmusic = swSleepmusic;
    this.tvAncOff = tvAncOff;
    this.tvAncOn = tvAncOn;
    this.tvAncTrans = tvAncTrans;
    this.tvBatteryBoxValue = tvBatteryBoxValue;
    this.tvBatteryLeftValue = tvBatteryLeftValue;
    this.tvBatteryRightValue = tvBatteryRightValue;
    this.tvCurrentEq = tvCurrentEq;
    this.tvFind = tvFind;
    this.tvSetting = tvSetting;
    this.txtTipConnect = txtTipConnect;
    this.updateDeviceName = updateDeviceName;
    this.wallpaperLayout = wallpaperLayout;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the concrete root
   * type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater creates no LayoutParams for the root. The caller must attach the
   * returned root itself.
   */
  @NonNull
  public static HomeConnectokBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. If it is true with a null parent, the
   * addView call below throws NullPointerException.
   */
  @NonNull
  public static HomeConnectokBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new layout root rather than parent. A non-null
    // parent still lets the root get matching LayoutParams. Attaching is done separately just
    // below.
    View root = inflater.inflate(R.layout.home_connectok, parent, false);
    // Attaching after inflation keeps root pointing at the layout's own root, which is what bind
    // needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of home_connectok. Children are searched beneath it, and the root
   * itself is cast to RelativeLayout.
   */
  @NonNull
  public static HomeConnectokBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break the error can name the exact
    // id that failed.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw at the end. Reaching the
    // return inside means all ids resolved.
    missingId: {
      id = R.id.better_layout;
      // findChildViewById searches beneath rootView and returns null when nothing has the id. The
      // result is cast to the declared type, here RelativeLayout.
      RelativeLayout betterLayout = ViewBindings.findChildViewById(rootView, id);
      if (betterLayout == null) {
        break missingId;
      }

      id = R.id.better_main_layout;
      LinearLayout betterMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (betterMainLayout == null) {
        break missingId;
      }

      id = R.id.box_battery_layout;
      LinearLayout boxBatteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (boxBatteryLayout == null) {
        break missingId;
      }

      id = R.id.cl_anc;
      LinearLayout clAnc = ViewBindings.findChildViewById(rootView, id);
      if (clAnc == null) {
        break missingId;
      }

      id = R.id.cl_anc_off;
      LinearLayout clAncOff = ViewBindings.findChildViewById(rootView, id);
      if (clAncOff == null) {
        break missingId;
      }

      id = R.id.cl_anc_on;
      LinearLayout clAncOn = ViewBindings.findChildViewById(rootView, id);
      if (clAncOn == null) {
        break missingId;
      }

      id = R.id.cl_anc_trans;
      LinearLayout clAncTrans = ViewBindings.findChildViewById(rootView, id);
      if (clAncTrans == null) {
        break missingId;
      }

      // No id check for the root: it is cast directly, so a root that is not a RelativeLayout
      // throws ClassCastException. Because this step sets no id, a later failure still reports the
      // id of the lookup that failed.
      RelativeLayout clConnectok = (RelativeLayout) rootView;

      id = R.id.cl_eq;
      RelativeLayout clEq = ViewBindings.findChildViewById(rootView, id);
      if (clEq == null) {
        break missingId;
      }

      id = R.id.cl_find;
      RelativeLayout clFind = ViewBindings.findChildViewById(rootView, id);
      if (clFind == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      LinearLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.cl_setting;
      RelativeLayout clSetting = ViewBindings.findChildViewById(rootView, id);
      if (clSetting == null) {
        break missingId;
      }

      id = R.id.clear_history;
      TextView clearHistory = ViewBindings.findChildViewById(rootView, id);
      if (clearHistory == null) {
        break missingId;
      }

      id = R.id.device_layout;
      LinearLayout deviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceLayout == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.eq_img;
      ImageView eqImg = ViewBindings.findChildViewById(rootView, id);
      if (eqImg == null) {
        break missingId;
      }

      id = R.id.img_location;
      ImageView imgLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.img_setting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.iv_anc_off;
      ImageView ivAncOff = ViewBindings.findChildViewById(rootView, id);
      if (ivAncOff == null) {
        break missingId;
      }

      id = R.id.iv_anc_on;
      ImageView ivAncOn = ViewBindings.findChildViewById(rootView, id);
      if (ivAncOn == null) {
        break missingId;
      }

      id = R.id.iv_anc_trans;
      ImageView ivAncTrans = ViewBindings.findChildViewById(rootView, id);
      if (ivAncTrans == null) {
        break missingId;
      }

      id = R.id.iv_battery_box;
      ImageView ivBatteryBox = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryBox == null) {
        break missingId;
      }

      id = R.id.iv_battery_left;
      ImageView ivBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLeft == null) {
        break missingId;
      }

      id = R.id.iv_battery_right;
      ImageView ivBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryRight == null) {
        break missingId;
      }

      // The lookups run in the order written, so the first missing id stops everything. Ids
      // further down are neither checked nor reported.
      id = R.id.iv_earbuds;
      WqImageView ivEarbuds = ViewBindings.findChildViewById(rootView, id);
      if (ivEarbuds == null) {
        break missingId;
      }

      id = R.id.iv_volume;
      ImageView ivVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivVolume == null) {
        break missingId;
      }

      id = R.id.left_battery_layout;
      LinearLayout leftBatteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftBatteryLayout == null) {
        break missingId;
      }

      id = R.id.lively_screen;
      TextView livelyScreen = ViewBindings.findChildViewById(rootView, id);
      if (livelyScreen == null) {
        break missingId;
      }

      id = R.id.mine_sleepmusic;
      TextView mineSleepmusic = ViewBindings.findChildViewById(rootView, id);
      if (mineSleepmusic == null) {
        break missingId;
      }

      id = R.id.ota_device;
      TextView otaDevice = ViewBindings.findChildViewById(rootView, id);
      if (otaDevice == null) {
        break missingId;
      }

      id = R.id.other_setting_layout;
      RelativeLayout otherSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingLayout == null) {
        break missingId;
      }

      id = R.id.right_battery_layout;
      LinearLayout rightBatteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightBatteryLayout == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.sleepmusic_layout;
      RelativeLayout sleepmusicLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepmusicLayout == null) {
        break missingId;
      }

      id = R.id.sw_sleepmusic;
      SwitchButton swSleepmusic = ViewBindings.findChildViewById(rootView, id);
      if (swSleepmusic == null) {
        break missingId;
      }

      id = R.id.tv_anc_off;
      TextView tvAncOff = ViewBindings.findChildViewById(rootView, id);
      if (tvAncOff == null) {
        break missingId;
      }

      id = R.id.tv_anc_on;
      TextView tvAncOn = ViewBindings.findChildViewById(rootView, id);
      if (tvAncOn == null) {
        break missingId;
      }

      id = R.id.tv_anc_trans;
      TextView tvAncTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvAncTrans == null) {
        break missingId;
      }

      id = R.id.tv_battery_box_value;
      TextView tvBatteryBoxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryBoxValue == null) {
        break missingId;
      }

      id = R.id.tv_battery_left_value;
      TextView tvBatteryLeftValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLeftValue == null) {
        break missingId;
      }

      id = R.id.tv_battery_right_value;
      TextView tvBatteryRightValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryRightValue == null) {
        break missingId;
      }

      id = R.id.tv_current_eq;
      TextView tvCurrentEq = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEq == null) {
        break missingId;
      }

      id = R.id.tv_find;
      TextView tvFind = ViewBindings.findChildViewById(rootView, id);
      if (tvFind == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.txt_tip_connect;
      TextView txtTipConnect = ViewBindings.findChildViewById(rootView, id);
      if (txtTipConnect == null) {
        break missingId;
      }

      id = R.id.update_device_name;
      TextView updateDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (updateDeviceName == null) {
        break missingId;
      }

      id = R.id.wallpaper_layout;
      TextView wallpaperLayout = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperLayout == null) {
        break missingId;
      }

      // clConnectok is passed twice, once as rootView and once as the clConnectok field. The
      // remaining arguments follow the constructor's parameter order exactly.
      return new HomeConnectokBinding(clConnectok, betterLayout, betterMainLayout, boxBatteryLayout,
          clAnc, clAncOff, clAncOn, clAncTrans, clConnectok, clEq, clFind, clLayout, clSetting,
          clearHistory, deviceLayout, deviceName, eqImg, imgLocation, imgSetting, ivAncOff, ivAncOn,
          ivAncTrans, ivBatteryBox, ivBatteryLeft, ivBatteryRight, ivEarbuds, ivVolume,
          leftBatteryLayout, livelyScreen, mineSleepmusic, otaDevice, otherSettingLayout,
          rightBatteryLayout, seekBar, sleepmusicLayout, swSleepmusic, tvAncOff, tvAncOn,
          tvAncTrans, tvBatteryBoxValue, tvBatteryLeftValue, tvBatteryRightValue, tvCurrentEq,
          tvFind, tvSetting, txtTipConnect, updateDeviceName, wallpaperLayout);
    }
    // Reached only by a break, with id still set to the failed lookup. For example, if cl_eq is
    // absent, getResourceName returns a name ending in ":id/cl_eq". An id unknown to the resources
    // would instead throw Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException carrying the resource name. Callers
    // therefore see a failure when binding, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
