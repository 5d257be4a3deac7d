package com.brarivan.glt.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests. A request goes to the activity's
 * onRequestPermissionsResult with the given request code; when everything is granted already the
 * callback runs at once instead.
 */
public class PermissionUtils {

    public interface PermissionRequestSuccessCallBack {
        /** Every asked permission is granted. */
        void onHasPermission();
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs the callback if the permission is granted, otherwise asks for it.
     */
    public static void checkAndRequestPermission(Activity activity, String permission, int requestCode,
                                                 PermissionRequestSuccessCallBack callBack) {
        if (checkPermission(activity, permission)) {
            if (callBack != null) {
                callBack.onHasPermission();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Asks for those of the permissions that are not granted yet; nothing when all are.
     */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        checkAndRequestMorePermissions(activity, permissions, requestCode, null);
    }

    /**
     * Runs the callback if all permissions are granted, otherwise asks for the missing ones.
     */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        List<String> missing = new ArrayList<String>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!checkPermission(activity, permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (callBack != null) {
                callBack.onHasPermission();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * The app-ops mode (AppOpsManager.MODE_ALLOWED, MODE_IGNORED, …) of an operation for this
     * app. op is the platform's numeric op code (0 coarse location, 1 fine location, 2 GPS) and
     * is used where the system still answers for it; otherwise opString (AppOpsManager.OPSTR_*)
     * is asked. -1 when neither can be read.
     */
    public static int checkOp(Context context, int op, String opString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return -1;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            return -1;
        }
        int uid = Process.myUid();
        String pkg = context.getPackageName();
        try {
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            return (Integer) method.invoke(manager, op, uid, pkg);
        } catch (Exception e) {
            // The numeric form is hidden API; fall back to the public string form.
        }
        if (opString != null) {
            try {
                return manager.checkOpNoThrow(opString, uid, pkg);
            } catch (Exception e) {
                LogUtils.e("PermissionUtils", "checkOp " + opString + ": " + e);
            }
        }
        return -1;
    }

    /**
     * True when the device's location service is on (GPS or network provider).
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens this app's page in the system settings, where the user can grant permissions.
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
