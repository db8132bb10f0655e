/*
 * Exists only to own the system permission request. It reads its extras, asks once, reports
 * through the listener PermissionUtil kept under the key, and then finishes. The listener is
 * fetched only when the answer arrives, so PermissionUtil must have stored it before starting this
 * activity.
 */
package com.zentabex.baseutils.permission;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Asks the user for the permissions PermissionUtil passes in ("permission", "key", "showTip"),
 * tells the listener kept under the key, then closes. With showTip, a denial also opens the
 * app's settings page.
 */
public class PermissionActivity extends Activity {

    /**
     * Request code used to pick this activity's own answer out of onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 64;

    private String[] mPermissions;
    private String mKey;
    private boolean mShowTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra("permission");
        mKey = getIntent().getStringExtra("key");
        mShowTip = getIntent().getBooleanExtra("showTip", false);
        // With nothing to ask, the activity closes at once without telling any listener.
        if (mPermissions == null || mPermissions.length == 0) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes do not belong to this activity and are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A missing listener is allowed; the result then only decides whether the settings page
        // opens.
        OnPermissionListener listener = PermissionUtil.fetchListener(mKey);
        // PermissionUtil.isGranted judges the grant results, and the listener receives the
        // requested array, not the one the system returned.
        if (PermissionUtil.isGranted(grantResults)) {
            if (listener != null) {
                listener.permissionGranted(mPermissions);
            }
        } else {
            if (listener != null) {
                listener.permissionDenied(mPermissions);
            }
            if (mShowTip) {
                // Passes false for newTask; since this is an Activity, the settings page joins the
                // current task.
                ToSettingUtil.start(this, false);
            }
        }
        // Finishes on every answer, granted or not.
        finish();
    }
}
