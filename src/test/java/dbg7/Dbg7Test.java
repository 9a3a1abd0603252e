package dbg7;
import android.app.Activity;
import android.content.pm.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
@RunWith(RobolectricTestRunner.class)
public class Dbg7Test {
    @Test public void t() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PackageManager pm = a.getPackageManager();
        String[] r = pm.getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        System.out.println("DBG req " + java.util.Arrays.toString(r));
        for (String p : r) { try { PermissionInfo i = pm.getPermissionInfo(p, 0); System.out.println("DBG " + p + " prot=" + i.getProtection() + " lvl=" + i.protectionLevel + " chk=" + a.checkSelfPermission(p)); } catch (Exception e) { System.out.println("DBG " + p + " " + e); } }
    }
}
