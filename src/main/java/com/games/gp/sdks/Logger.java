/*
 * Wraps Android logging for the SDK under the single tag "Unity". The level methods hand their
 * text to Support's print methods without checking anything here. The stack-trace and println
 * helpers write only while the static openLog flag is set. The flag starts false and is turned on
 * by initLog finding a marker file or by openLogging, so one of those must run first for those
 * helpers to produce output.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.account.Tools;

import java.io.File;

public class Logger {
    private static final String TAG = "Unity";
    private static boolean openLog = false;

    // Logging is switched on when the marker file exists
    public static void initLog(Context context) {
        try {
            // The relative marker path gets the external storage root in front when Tools reports
            // an SD card, and "/data/data/" otherwise.
            String path = ".aa/aa/aa/aaa.txt";
            if(Tools.hasSdCard(context)) {
                path = Environment.getExternalStorageDirectory().getPath() + "/" + path;
            } else {
                path = "/data/data/" + path;
            }

            File file = new File(path);
            if(file.exists()) {
                openLog = true;
            }

        } catch (Exception e) {
            // Any exception while resolving the path, such as a storage lookup throwing, leaves
            // logging off.
            openLog = false;
        }
    }

    public static void openLogging() {
        openLog = true;
    }

    public static void i(String info) {
        Support.printI(TAG, info);
    }

    public static void e(String info) {
        Support.printE(TAG, info);
    }

    public static void w(String info) {
        Support.printI(TAG, info);
    }

    public static void d(String info) {
        Support.printI(TAG, info);
    }

    public static void v(String info) {
        Support.printI(TAG, info);
    }

    /**
     * With logging on, an exception with a null message logs only its stack trace.
     */
    public static void printStackTrace(Exception e) {
        if(null != e && null != e.getStackTrace()) {
            if(openLog) {

                if(e.getMessage() != null) {
                    Log.d(TAG, e.getMessage());
                }
                Log.d(TAG, Log.getStackTraceString(e));
            }

            // The exception's own printStackTrace runs whether or not logging is on; only the two
            // Log.d calls depend on openLog.
            e.printStackTrace();

        }
    }

    public static void println(String str) {
        if(openLog) {
            System.out.println(str);
        }

    }
}
