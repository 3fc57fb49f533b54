/*
 * Runs two fragment actions behind runtime permission checks: requestBtPermission needs both
 * Bluetooth connect and scan, reconnectHistory both location permissions. Each WithPermissionCheck
 * method calls the action at once when every permission is held; otherwise it saves a pending
 * request holding the argument, then either lets the fragment show its rationale with that request
 * or asks the system directly. onRequestPermissionsResult matches the request code, runs the saved
 * action on full grant or reports denial, and clears the pending request.
 */
package unnamed;

import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.screenview.home.NoneDeviceFragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * The permission checks of NoneDeviceFragment's annotated methods, in the form PermissionsDispatcher
 * generates them (written by hand: the build runs no annotation processor for it). The request
 * codes follow the fragment's own codes 0 and 1.
 */
public final class NoneDeviceFragmentPermissionsDispatcher {
  private static final int REQUEST_REQUESTBTPERMISSION = 2;

  private static final String[] PERMISSION_REQUESTBTPERMISSION = new String[] {"android.permission.BLUETOOTH_CONNECT","android.permission.BLUETOOTH_SCAN"};

  private static final int REQUEST_RECONNECTHISTORY = 3;

  private static final String[] PERMISSION_RECONNECTHISTORY = new String[] {"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"};

  /**
   * One pending request per action, static and shared by all fragment instances: a second check
   * before the result arrives replaces the first, and its argument is the one used on grant.
   */
  private static GrantableRequest PENDING_REQUESTBTPERMISSION;

  private static GrantableRequest PENDING_RECONNECTHISTORY;

  private NoneDeviceFragmentPermissionsDispatcher() {
  }

  public static void requestBtPermissionWithPermissionCheck(NoneDeviceFragment target,
      HistoryDeviceInfo record) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_REQUESTBTPERMISSION)) {
      target.requestBtPermission(record);
    } else {
      PENDING_REQUESTBTPERMISSION = new RequestBtPermissionPermissionRequest(target, record);
      // The rationale path requests nothing itself; the fragment must call proceed or cancel on
      // the request it is given, which re-requests or reports denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTBTPERMISSION)) {
        target.showRelationForBtPermission(PENDING_REQUESTBTPERMISSION);
      } else {
        target.requestPermissions(PERMISSION_REQUESTBTPERMISSION, REQUEST_REQUESTBTPERMISSION);
      }
    }
  }

  public static void reconnectHistoryWithPermissionCheck(NoneDeviceFragment target,
      HistoryDeviceInfo historyDeviceInfo) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_RECONNECTHISTORY)) {
      target.reconnectHistory(historyDeviceInfo);
    } else {
      PENDING_RECONNECTHISTORY = new ReconnectHistoryPermissionRequest(target, historyDeviceInfo);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECONNECTHISTORY)) {
        target.showRelationForLocationPermission(PENDING_RECONNECTHISTORY);
      } else {
        target.requestPermissions(PERMISSION_RECONNECTHISTORY, REQUEST_RECONNECTHISTORY);
      }
    }
  }

  public static void onRequestPermissionsResult(NoneDeviceFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTBTPERMISSION:
      // Only a result where every entry in grantResults is granted runs the saved action.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_REQUESTBTPERMISSION != null) {
          PENDING_REQUESTBTPERMISSION.grant();
        }
      } else {
        // After a denial, no rationale being due means the user chose not to be asked again, so
        // the permanent-denial callback runs instead of the ordinary one.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTBTPERMISSION)) {
          target.onBtNeverAskAgain();
        } else {
          target.onBtDenied();
        }
      }
      // Cleared on every outcome, so a repeated result with the same code finds no request and
      // runs nothing.
      PENDING_REQUESTBTPERMISSION = null;
      break;
      case REQUEST_RECONNECTHISTORY:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_RECONNECTHISTORY != null) {
          PENDING_RECONNECTHISTORY.grant();
        }
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECONNECTHISTORY)) {
          target.onLocationNeverAskAgain();
        } else {
          target.onLocationDenied();
        }
      }
      PENDING_RECONNECTHISTORY = null;
      break;
      // Any other request code is ignored, so the fragment can pass every result here.
      default:
      break;
    }
  }

  /**
   * Carries the record to requestBtPermission; the fragment is held weakly, so a request outliving
   * it does nothing when proceed, cancel or grant is called.
   */
  private static final class RequestBtPermissionPermissionRequest implements GrantableRequest, PermissionRequest {
    private final WeakReference<NoneDeviceFragment> weakTarget;

    private final HistoryDeviceInfo record;

    private RequestBtPermissionPermissionRequest(NoneDeviceFragment target, HistoryDeviceInfo record) {
      this.weakTarget = new WeakReference<NoneDeviceFragment>(target);
      this.record = record;
    }

    @Override
    public void proceed() {
      NoneDeviceFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_REQUESTBTPERMISSION, REQUEST_REQUESTBTPERMISSION);
    }

    @Override
    public void cancel() {
      NoneDeviceFragment target = weakTarget.get();
      if (target == null) return;
      target.onBtDenied();
    }

    @Override
    public void grant() {
      NoneDeviceFragment target = weakTarget.get();
      if (target == null) return;
      target.requestBtPermission(record);
    }
  }

  /**
   * Same shape for reconnectHistory, with the location permissions and the location denial
   * callback.
   */
  private static final class ReconnectHistoryPermissionRequest implements GrantableRequest, PermissionRequest {
    private final WeakReference<NoneDeviceFragment> weakTarget;

    private final HistoryDeviceInfo historyDeviceInfo;

    private ReconnectHistoryPermissionRequest(NoneDeviceFragment target,
        HistoryDeviceInfo historyDeviceInfo) {
      this.weakTarget = new WeakReference<NoneDeviceFragment>(target);
      this.historyDeviceInfo = historyDeviceInfo;
    }

    @Override
    public void proceed() {
      NoneDeviceFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_RECONNECTHISTORY, REQUEST_RECONNECTHISTORY);
    }

    @Override
    public void cancel() {
      NoneDeviceFragment target = weakTarget.get();
      if (target == null) return;
      target.onLocationDenied();
    }

    @Override
    public void grant() {
      NoneDeviceFragment target = weakTarget.get();
      if (target == null) return;
      target.reconnectHistory(historyDeviceInfo);
    }
  }
}
