// Stand-in for XXPermissions (com.hjq.permissions, not served): runs before the system is asked; calls request to
// go on, or tells the callback the permissions were denied.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback, Runnable request);
}
