/*
 * Asks the user for the dangerous permissions that the app's manifest requests but does not yet
 * hold, and reports back to a PermissionGrant when the answer includes a grant;
 * CODE_MULTI_PERMISSION ties the request to its result.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;

public class PermissionUtils {
    public static final int CODE_MULTI_PERMISSION = 100;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    // Asks for the manifest's dangerous permissions that are not granted yet.
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        ArrayList<String> lacking = new ArrayList<String>();
        try {
            PackageManager pm = activity.getPackageManager();
            // requestedPermissions is null when the manifest asks for none, hence the null check
            // in the loop condition.
            String[] requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (int i = 0; requested != null && i < requested.length; ++i) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(requested[i], 0);
                    if (info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS
                            && activity.checkSelfPermission(requested[i]) != PackageManager.PERMISSION_GRANTED) {
                        lacking.add(requested[i]);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // a permission the system does not define is never dangerous
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be read, nothing is collected and no request is
            // made.
            Logger.e("requestMultiPermissions: " + e);
        }
        // An empty list means every dangerous permission is already held, so the system dialog is
        // not opened.
        if (lacking.size() > 0) {
            activity.requestPermissions(lacking.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    // Tells the grant once when at least one of the asked permissions was granted.
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // A null or empty grantResults calls nothing; results {DENIED, GRANTED} call the grant
        // once, at index 1, with the requestCode that was passed in.
        for (int i = 0; grantResults != null && i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grant.onPermissionGranted(requestCode);
                return;
            }
        }
    }
}
