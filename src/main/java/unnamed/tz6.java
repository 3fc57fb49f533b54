package unnamed;

import permissions.dispatcher.PermissionRequest;

public interface tz6 extends PermissionRequest {
}
