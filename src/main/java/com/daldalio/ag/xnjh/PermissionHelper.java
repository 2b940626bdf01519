/*
 * Asks the PermissionInterface for its permissions and request code on each call, and checks every
 * permission against the activity. If none is missing it reports success synchronously. Otherwise
 * it asks the system for the missing ones only, and the system answers the activity, not this
 * class.
 */
package com.daldalio.ag.xnjh;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求权限：全部已获得时直接回调成功，否则向系统请求缺少的权限，结果交给Activity的onRequestPermissionsResult
 */
public class PermissionHelper {

    private final Activity mActivity;
    private final PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        // Keeps denied permissions in the order getPermissions lists them, and keeps duplicates if
        // that array has any.
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissionInterface.getPermissions()) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permission array also ends here, so it counts as all granted.
        if (missing.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            // Success is not reported from here on this path; the request code lets the activity
            // tell this answer apart from others.
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]),
                    mPermissionInterface.getPermissionsRequestCode());
        }
    }
}
