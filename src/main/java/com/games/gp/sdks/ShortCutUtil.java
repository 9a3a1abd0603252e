/*
 * Offers the user, through a confirm dialog, a home-screen shortcut that opens the shell main
 * activity. The shortcut is placed with the pinned-shortcut API on Android O and later and with
 * the launcher install broadcast before that. installShortCut checks a shared-preference flag,
 * sends Analystics events and, on confirmation, calls doLogic. doLogic first asks
 * isInstallShortcut whether the launcher's favorites already list the app's label and skips
 * creation if so. The flag is written as 1 on either answer, so later calls skip the dialog once
 * it reads back as 1.
 */
package com.games.gp.sdks;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.ui.ConfirmDialog;

public class ShortCutUtil {
    /**
     * Holds the broadcast intent built by the pre-O branch of doLogic; it is not read anywhere
     * else in this class.
     */
    private Intent addShortcutIntent;
    String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";


    /**
     * Looks up a resource id by name and type in the app's own package. getIdentifier returns 0
     * when no such resource exists, and both shortcut paths use it for the drawable "icon".
     */
    public static int getId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    @SuppressLint("NewApi")
    private static void addShortCut(final Context context, final String shortCutName) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // When the launcher cannot pin shortcuts, this method does nothing and does not fall back
        // to the broadcast.
        if (shortcutManager.isRequestPinShortcutSupported()) {

            Intent shortcutInfoIntent = new Intent("android.intent.action.MAIN", null);

            shortcutInfoIntent.addCategory("android.intent.category.LAUNCHER");

            // setFlags replaces any earlier flags and addFlags then adds the second one, so both
            // flags end up set.
            shortcutInfoIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            shortcutInfoIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

            //Componentname是你需要打开的界面的包名和action
            ComponentName componentname = new ComponentName(context.getPackageName(), "com.games.gp.sdks.shell.ShellMainActivity");
            shortcutInfoIntent.setComponent(componentname);


            // The package name serves as the shortcut id.
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, context.getPackageName())
                    .setIcon(Icon.createWithResource(context, getId(context,"icon", "drawable")))
                    .setShortLabel(shortCutName)
                    .setIntent(shortcutInfoIntent)
                    .build();

            // A broadcast PendingIntent wrapping an empty Intent is passed as the pin callback.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());

        }
    }


    public void installShortCut(final Context context, String description) {
        try {
            // Any stored value other than 1, including the default 0 when the key was never
            // written, shows the dialog.
            if(DataCenter.GetIntFromSp("short_cut_create____",0) != 1) {
                Analystics.Send("Icon", "show", "");
                new ConfirmDialog(context, description, new OnResultListener() {
                    @Override
                    public void OnResult(boolean success, Object data) {
                        // Written before success is checked, so declining also stops further
                        // prompts.
                        DataCenter.SetIntToSp("short_cut_create____", 1);
                        if(success) {
                            doLogic(context);
                            Analystics.Send("Icon", "Result", "1");
                        }else
                            Analystics.Send("Icon", "Result", "0");
                    }
                }).show();

            }
            }catch (Exception e){

        }

    }




    private void doLogic(Context context){
        // The app's label is both the title searched for in the launcher favorites and the title
        // given to a new shortcut.
        String shortCutName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        if (isInstallShortcut(context, shortCutName)) {
            Logger.i("快捷方式存在");
        } else {
            // API 26 and up uses ShortcutManager; lower levels broadcast the install action
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addShortCut(context, shortCutName);
            } else {
                Intent shortcutInfoIntent = new Intent("android.intent.action.MAIN", null);

                shortcutInfoIntent.addCategory("android.intent.category.LAUNCHER");

                shortcutInfoIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                shortcutInfoIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

                //Componentname是你需要打开的界面的包名和action
                ComponentName componentname = new ComponentName(context.getPackageName(), "com.games.gp.sdks.shell.ShellMainActivity");
                shortcutInfoIntent.setComponent(componentname);

                addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
                // "duplicate" set to false is passed to the launcher together with the name,
                // target intent and icon.
                addShortcutIntent.putExtra("duplicate", false);
                //快捷方式名称
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInfoIntent);
                //快捷方式图标
                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, getId(context, "icon", "drawable"));
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

                context.sendBroadcast(addShortcutIntent);
            }
        }
    }

    public boolean isInstallShortcut(Context context, String applicationName) {
        boolean isInstallShortcut = false;
        final ContentResolver cr = context.getContentResolver();
        String launcherContentProviderUriString;
        // The provider authority is picked by SDK level: launcher below FROYO, launcher2 below
        // KITKAT, and launcher3 from KITKAT on, so API 19 queries launcher3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            launcherContentProviderUriString = "com.android.launcher.settings";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            launcherContentProviderUriString = "com.android.launcher2.settings";
        }else {
            launcherContentProviderUriString = "com.android.launcher3.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + launcherContentProviderUriString + "/favorites?notify=true");
        Cursor c = null;
        try {
            // Asks for favorites whose title equals the app label. A SecurityException here is
            // caught and leaves the cursor null.
            c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?",
                    new String[]{applicationName}, null);
        } catch (SecurityException e) {
            // A launcher whose provider needs a permission the app lacks counts as no shortcut.
        }
        // Any matching row counts as installed, and a null cursor counts as not installed.
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }

        if(c != null)
            c.close();
        return isInstallShortcut;
    }

}
