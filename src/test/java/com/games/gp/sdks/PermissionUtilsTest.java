/*
 * Checks under Robolectric that SDKMainActivity, once set up, asks only for lacking permissions of
 * dangerous level, and that only a granted answer reaches its mPermissionGrant. The test first
 * registers the two permissions' definitions. It then starts the activity twice: once without the
 * storage permission and once after granting it.
 */
package com.games.gp.sdks;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    // The system's definitions, which Robolectric lacks.
    private void define(String name, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.protectionLevel = level;
        // Registered on the shadow package manager so the activity can read each permission's
        // protection level.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
    }

    @Test
    public void startAsksForLackingPermissionsAndGrantsReachPermissionGrant() {
        define(WRITE_EXTERNAL_STORAGE, PermissionInfo.PROTECTION_DANGEROUS);
        define(INTERNET, PermissionInfo.PROTECTION_NORMAL);
        SDKMainActivity act = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // INTERNET has normal level and is not asked for. Only the dangerous storage permission
        // is.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        final ArrayList<Integer> granted = new ArrayList<Integer>();
        // Replaced after setup. The checks below show the activity reads it when a result comes
        // in.
        act.mPermissionGrant = new PermissionUtils.PermissionGrant() {
            public void onPermissionGranted(int requestCode) {
                granted.add(requestCode);
            }
        };
        // A denial must not reach the grant callback.
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(granted.isEmpty());
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant passes the same request code back.
        assertEquals(asked.requestCode, (int) granted.get(0));

        // Once the permission is granted, a fresh activity asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        act = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        assertNull(shadowOf(act).getLastRequestedPermission());
    }
}
