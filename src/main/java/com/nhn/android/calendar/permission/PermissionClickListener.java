/*
 * Snackbar action that asks again for a PermissionType's permissions; it stores no callback, so a
 * grant runs the one BasePermissionActivity already keeps for that code.
 */
package com.nhn.android.calendar.permission;

import android.support.v4.app.ActivityCompat;
import android.view.View;

class PermissionClickListener implements View.OnClickListener {
    final BasePermissionActivity activity;
    final PermissionType permissionType;

    PermissionClickListener(BasePermissionActivity activity, PermissionType permissionType) {
        this.activity = activity;
        this.permissionType = permissionType;
    }

    @Override
    public void onClick(final View view) {
        ActivityCompat.requestPermissions(activity, permissionType.getPermissions(), permissionType.getCode());
    }
}
