/*
 * Base activity that runs a callback once runtime permissions are held and shows snackbar messages
 * when they are denied. ensurePermissions runs the callback at once if the permissions are already
 * granted; otherwise requestPermissions stores it by request code and asks the system.
 * onRequestPermissionsResult then either runs and drops the stored callback, or shows the
 * rationale or denied message for the matching PermissionType. A second path, addPendingRequest,
 * queues callbacks that onResume runs once their permissions are held. The snackbar is anchored on
 * the content view captured in onContentChanged, so messages need the content to be set first.
 */
package com.nhn.android.calendar.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nhn.android.calendar.m.EventBus;
import com.nhn.android.calendar.permission.callback.ContextCallback;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BasePermissionActivity extends AppCompatActivity {
    /**
     * Snackbar text is capped at this many lines, so longer permission messages can wrap onto up
     * to five lines.
     */
    private static final int MAX_SNACKBAR_LINES = 5;

    /**
     * Holds the most recently created snackbar, so dismissSnackbar can close it.
     */
    protected Snackbar snackbar;

    private View contentView;

    /**
     * Pairs a permission set with the callback to run once all of those permissions are held;
     * queued in pendingRequests.
     */
    private class PermissionRequest {
        String[] permissions;
        ContextCallback callback;

        PermissionRequest(String[] permissions, ContextCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /**
     * Only read in onResume; an entry stays queued until every permission in it is held.
     */
    private List<PermissionRequest> pendingRequests = new ArrayList<>();
    /**
     * Callbacks keyed by request code; a new request with the same code replaces the earlier
     * callback, and ConcurrentHashMap rejects a null callback with NullPointerException.
     */
    private Map<Integer, ContextCallback> permissionCallbacks = new ConcurrentHashMap<>();

    protected void requestPermissionsFor(PermissionType permissionType) {
        // Requests without storing a callback, so a grant runs whatever callback is already stored
        // for this code, if there is one.
        ActivityCompat.requestPermissions(this, permissionType.getPermissions(), permissionType.getCode());
    }

    protected boolean allGranted(int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // not granted.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    protected boolean shouldShowRationale(String... permissions) {
        // Having no permissions to check counts as needing a rationale; otherwise a single
        // permission that wants a rationale is enough.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }

        return false;
    }

    protected boolean hasPermissions(String... permissions) {
        // Before API 23 (M) runtime permissions do not exist, so the check always passes there; a
        // null or empty list also passes.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    protected void addPendingRequest(String[] permissions, ContextCallback callback) {
        pendingRequests.add(new PermissionRequest(permissions, callback));
    }

    protected Snackbar showSnackbar(@StringRes int messageResId, int duration) {
        // Needs contentView, which is only set by onContentChanged, so call this after
        // setContentView.
        snackbar =
                Snackbar.make(contentView, messageResId, duration);
        setSnackbarMaxLines(MAX_SNACKBAR_LINES);
        return snackbar;
    }

    protected void showPermissionMessage(PermissionType permissionType) {
        int rationaleMessageId = permissionType.getRationaleMessageRes();

        // Without a rationale string nothing is shown, even when a denied string exists; CONTACTS
        // has neither string, so its denials are silent.
        if (rationaleMessageId == 0) {
            return;
        }

        // When the system still allows a rationale, an indefinite snackbar offers an OK action
        // that requests the permissions again; otherwise a short denied message is shown if one
        // exists, and LOCATION has none, so it shows nothing in that case.
        if (shouldShowRationale(permissionType.getPermissions())) {
            showSnackbar(rationaleMessageId, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.btn_ok, new PermissionClickListener(this, permissionType))
                    .show();
        } else {
            int deniedMessageId = permissionType.getDeniedMessageRes();

            if (deniedMessageId == 0) {
                return;
            }

            showSnackbarMessage(deniedMessageId, Snackbar.LENGTH_SHORT);
        }
    }

    protected void showSnackbarMessage(@StringRes int messageResId, int duration) {
        showSnackbar(messageResId, duration).show();
    }

    private void setSnackbarMaxLines(int maxLines) {
        // snackbar_text is the support library's id for the message TextView inside the snackbar
        // layout.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(maxLines);
    }

    protected void invokeCallback(PermissionType permissionType) {
        ContextCallback callback = permissionCallbacks.get(permissionType.getCode());
        if (callback != null) {
            callback.execute(this);
        }
    }

    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        this.contentView = findViewById(android.R.id.content);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState, final PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the register call in onResume, so the activity receives
        // bus events only while it is resumed.
        EventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (allGranted(grantResults)) {
            notifyPermissionGranted(requestCode);
            // The callback is removed once the request is granted, so it runs at most once and
            // stays for a retry after a denial.
            permissionCallbacks.remove(requestCode);
        } else {
            notifyPermissionDenied(requestCode);
        }
    }

    @Override
    protected void onResume() {
        EventBus.getInstance().register(this);

        // Each pending callback runs once its permissions are held, and is then removed from the
        // list.
        runPendingRequests();
        super.onResume();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after super.setContentView lets ButterKnife find the views in the freshly
        // inflated layout.
        ButterKnife.bind(this);
    }

    private void runPendingRequests() {
        if (pendingRequests.isEmpty()) {
            return;
        }

        Iterator<PermissionRequest> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            PermissionRequest permissionRequest = iterator.next();
            if (hasPermissions(permissionRequest.permissions)) {
                // Removing through the iterator before running the callback keeps the iteration
                // valid and makes each queued request run once.
                iterator.remove();
                permissionRequest.callback.execute(this);
            }
        }
    }

    private void notifyPermissionGranted(int permissionCode) {
        // fromCode returns null for codes not in PermissionType, so those codes are skipped.
        PermissionType permissionType = PermissionType.fromCode(permissionCode);
        if (permissionType != null) {
            invokeCallback(permissionType);
        }
    }

    private void notifyPermissionDenied(int permissionCode) {
        // Codes not found in PermissionType show no message.
        PermissionType permissionType = PermissionType.fromCode(permissionCode);
        if (permissionType != null) {
            showPermissionMessage(permissionType);
        }
    }

    public void requestPermissions(@NonNull ContextCallback callback, int permissionCode, String... permissions) {
        // The callback is stored before the request so that onRequestPermissionsResult can find it
        // by code.
        permissionCallbacks.put(permissionCode, callback);
        ActivityCompat.requestPermissions(this, permissions, permissionCode);
    }

    public void requestPermissions(@NonNull ContextCallback callback, PermissionType permissionType) {
        requestPermissions(callback, permissionType.getCode(), permissionType.getPermissions());
    }

    public void ensurePermissions(@NonNull ContextCallback callback, int permissionCode, String... permissions) {
        // If the permissions are already held, the callback runs synchronously here; otherwise it
        // runs later from onRequestPermissionsResult, and only if the request is granted.
        if (hasPermissions(permissions)) {
            callback.execute(this);
        } else {
            requestPermissions(callback, permissionCode, permissions);
        }
    }

    public void ensurePermissions(@NonNull ContextCallback callback, PermissionType permissionType) {
        ensurePermissions(callback, permissionType.getCode(), permissionType.getPermissions());
    }
}
