/*
 * Opens a settings screen where the user can grant permissions by hand, trying vendor screens
 * before stock ones. startSetting tries, in order: a manufacturer permission editor gated on a
 * system-property version, the launcher of either vendor security package, the platform's
 * app-details page, and finally the generic app list. The first two options are checked through
 * PackageManager before launch, and the stock pages are guarded by catching exceptions. Only the
 * editor and the stock pages use startActivityForResult with the caller's request code.
 */
package com.tordavia.basekit.permisson;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class Utils {

    private static final String vivoSecurePackageName = "com.iqoo.secure";
    private static final String oppoSafePackageName = "com.oppo.safe";
    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Returns null unless the parsed version is at least 6; a null intent makes isIntentAvailable
     * false.
     */
    private static Intent getSettingIntent(Context context) {
        Intent intent = null;
        if (getSystemVersionCode() >= 6) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        }
        return intent;
    }

    /**
     * Only two-character values starting with V parse: "V9" gives 9, while "V10", UNKNOWN, null,
     * empty or non-numeric values give 0.
     */
    private static int getSystemVersionCode() {
        String mVersionName = getSystemProperty();
        int mVersionCode = 0;
        if (!TextUtils.isEmpty(mVersionName) && !mVersionName.equals(UNKNOWN)) {
            if (mVersionName.length() == 2 && mVersionName.toUpperCase().startsWith("V")) {
                try {
                    mVersionCode = Integer.valueOf(mVersionName.substring(1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return mVersionCode;
    }

    private static String getSystemProperty() {
        String line = UNKNOWN;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and reads only the first line of its output.
            // readLine returns null when there is no output, and an IOException leaves UNKNOWN.
            java.lang.Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    private static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // True when at least one installed activity resolves the intent.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    private static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        // An exact, case-sensitive match of Build.MANUFACTURER against one fixed value.
        return "Xiaomi".equals(manufacturer);
    }

    static void startSetting(Activity mActivity, int REQUEST_CODE_SETTING) {
        // 小米自带权限管理页面
        if (isMIUI()) {
            Intent miuiPermissionIntent = getSettingIntent(mActivity);
            // If the editor does not resolve, control falls through to the next options.
            if (isIntentAvailable(mActivity, miuiPermissionIntent)) {
                mActivity.startActivityForResult(miuiPermissionIntent, REQUEST_CODE_SETTING);
                return;
            }
        }
        // oppo、vivo自带权限管理应用
        if (hasOppoSafe(mActivity)) {
            launchOppoAppDetailSetting(mActivity);
            return;
        } else if (hasVivoSecure(mActivity)) {
            launchVivoAppDetailSetting(mActivity);
            return;
        }
        // If no activity handles app details, ActivityNotFoundException falls back to the generic
        // app list; a failure there is only logged.
        try {
            // Open the specific App Info page:
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivityForResult(intent, REQUEST_CODE_SETTING);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                // Open the generic Apps page:
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                mActivity.startActivityForResult(intent, REQUEST_CODE_SETTING);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A package counts as present when it has a launch intent.
     */
    private static Boolean hasVivoSecure(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(vivoSecurePackageName);
        return intent != null;
    }

    private static Boolean hasOppoSafe(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(oppoSafePackageName);
        return intent != null;
    }

    /**
     * The launch intent is fetched again; startSetting calls this only after the matching
     * has-check, so it is non-null there.
     */
    private static void launchVivoAppDetailSetting(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(vivoSecurePackageName);
        context.startActivity(intent);
    }

    private static void launchOppoAppDetailSetting(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(oppoSafePackageName);
        context.startActivity(intent);
    }
}
