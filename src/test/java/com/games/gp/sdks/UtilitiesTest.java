/*
 * Exercises Logger, FileUtil, Support and URLConfig under Robolectric, and reads Logger's output
 * back from ShadowLog under the tag Unity. Files go to the app's files and cache dirs and to
 * emulated external storage, and each test builds the files it needs.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.URLConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Joins each Unity log entry as its priority number followed by its message, one per line, so
     * a check can match level and text together.
     */
    static String logs() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            all.append(item.type).append(item.msg).append('\n');
        }
        return all.toString();
    }

    @Test
    public void loggerPrintsThroughTheNativeLibraryAndTheMarkerTurnsTracesOn() throws Exception {
        Logger.i("info line");
        Logger.e("error line");
        Logger.printStackTrace(new Exception("hidden"));
        // 4 and 6 are Android's INFO and ERROR priorities. By default a stack trace prints
        // nothing.
        assertTrue(logs().contains("4info line") && logs().contains("6error line"));
        assertFalse(logs().contains("hidden"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With external storage mounted, initLog turns traces on when this marker file exists, so
        // the file is created before initLog runs.
        File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        Logger.initLog(ctx);
        Logger.printStackTrace(new Exception("shown"));
        assertTrue(logs().contains("shown"));
        // The trace shows the stack frames, not just the message.
        assertTrue(logs().contains("at com.games.gp.sdks.UtilitiesTest.loggerPrints"));
    }

    @Test
    public void filesCopyReadAndWrite() throws Exception {
        String dir = ctx.getFilesDir() + "/a";
        // Copies the helpabout asset into dir, and its text starts with help=.
        FileUtil.copyFileFromAssets(ctx, "helpabout", dir);
        assertTrue(FileUtil.readFile(new File(dir, "helpabout")).startsWith("help="));
        FileUtil.copyFile("helpabout", dir, ctx.getCacheDir().getPath());
        assertTrue(new File(ctx.getCacheDir(), "helpabout").exists());
        // Copying a source that is missing creates nothing at the target.
        FileUtil.copyFile("missing", dir, ctx.getCacheDir().getPath());
        assertFalse(new File(ctx.getCacheDir(), "missing").exists());

        // The write helpers create the folder j as needed, and the read helpers give null for
        // missing files.
        FileUtil.writeJSONObject(dir + "/j", "o.json", new JSONObject().put("k", 1));
        assertEquals(1, FileUtil.readJSONObject(new File(dir + "/j/o.json")).getInt("k"));
        FileUtil.writeJSONArray(dir + "/j", "a.json", new JSONArray().put("x"));
        assertEquals("x", FileUtil.readJSONArray(new File(dir + "/j/a.json")).getString(0));
        assertNull(FileUtil.readJSONObject(new File(dir, "none.json")));
        assertNull(FileUtil.readFile(new File(dir, "none")));
        // read trims the whitespace around the text.
        assertEquals("text", FileUtil.read(new ByteArrayInputStream("  text \n".getBytes())));

        File png = new File(dir, "i.png");
        // A 4x4 PNG saved and decoded again keeps its width of 4.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        assertEquals(4, FileUtil.getBitmapFromFile(png.getPath()).getWidth());
    }

    @Test
    public void unzipSkipsEntriesOutsideTheTarget() throws Exception {
        File zip = new File(ctx.getFilesDir(), "z.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The second entry names a path that climbs out of the target. Unzip must skip it and
        // still report success.
        for (String name : new String[] {"in/ok.txt", "../evil.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes());
            out.closeEntry();
        }
        out.close();
        File target = new File(ctx.getFilesDir(), "out");
        assertTrue(FileUtil.Unzip(zip.getPath(), target.getPath()));
        // Each entry holds its own name as content, so the file shows what was written.
        assertEquals("in/ok.txt", FileUtil.readFile(new File(target, "in/ok.txt")));
        assertFalse(new File(ctx.getFilesDir(), "evil.txt").exists());
        // A missing archive gives false.
        assertFalse(FileUtil.Unzip(ctx.getFilesDir() + "/none.zip", target.getPath()));
    }

    @Test
    public void textRules() throws Exception {
        // Sizes under 1024 print as whole bytes, and larger ones print with two decimals in K or
        // M. For example, 1536 / 1024 gives 1.50 K and 1048576 gives 1.00 M.
        assertEquals("500 B", FileUtil.getFileSizeStr(500));
        assertEquals("1.50 K", FileUtil.getFileSizeStr(1536));
        assertEquals("1.00 M", FileUtil.getFileSizeStr(1048576));
        assertEquals("b.png", FileUtil.getFileNameFromDownloadUrl("http://h/a/b.png"));
        // A URL that ends in a slash has no file name and gives null.
        assertNull(FileUtil.getFileNameFromDownloadUrl("http://h/a/"));
        // Shifting by 5 and then by -5 restores the text. The coded form holds only capital
        // letters, and its first letter falls in A to J.
        String coded = FileUtil.readEncrypt("Hello, game", 5);
        assertTrue(coded.matches("[A-J][A-Z]+"));
        assertEquals("Hello, game", FileUtil.readEncrypt(coded, -5));
        assertEquals("", FileUtil.readEncrypt("", 5));

        JSONObject all = new JSONObject().put("a", "1").put("b", "2");
        Support.concatJson(all, new JSONObject().put("b", 3).put("c", true));
        // concatJson writes each key of the second object over the first as a string: b's 3
        // replaces "2", and c's true becomes "true".
        assertEquals("{\"a\":\"1\",\"b\":\"3\",\"c\":\"true\"}", all.toString());
        Support.concatJson(all, null);
        // A null second object leaves the first unchanged.
        assertEquals(3, all.length());
        // getFlag is expected to give the prefix api.
        assertEquals("api.", URLConfig.getFlag());
    }
}
