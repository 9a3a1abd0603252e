/*
 * Tests the house ad wall, the icon cache, the ad shown on return from home and the event log
 * against a GameServer shared by the class. Each test starts from a fresh ShellMainActivity with
 * the ads reloaded. loadAds counts posts to /apporder/IosAdnew before AdSDKApi.initAd, waits for
 * one more and then runs pending main-thread work. BaseChannel.hasVideoOrAdViewShowing is static
 * and is set while a wall is open, so setUp resets it. Logged events are read back by joining the
 * logs field of every /apporder/addIosLog post, and tests that stop the server restart it in
 * finally.
 */
package com.games.gp.sdks.exit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.account.FullDialog;
import com.games.gp.sdks.account.GameAdBiz;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.PathConfig;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.shell.ShellMainActivity;

import gameserver.GameServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    static GameServer server;
    ActivityController<ShellMainActivity> controller;
    Activity act;
    final List<Float> rewards = new ArrayList<Float>();
    final List<Integer> noData = new ArrayList<Integer>();
    /**
     * Records each reward and each no-data type so tests can count the calls.
     */
    final AdResultCallback callback = new AdResultCallback() {
        public void OnNoData(int type) { noData.add(type); }
        public void OnGMGWallReward(float reward) { rewards.add(reward); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(ShellMainActivity.class).setup();
        act = controller.get();
        // Static, so it is reset here; it stays true while a wall is open, and the home-key test
        // shows nothing while it is set.
        BaseChannel.hasVideoOrAdViewShowing = false;
        loadAds();
    }

    void loadAds() throws Exception {
        int loads = server.posts("/apporder/IosAdnew").size();
        AdSDKApi.initAd(act);
        // Waits up to five seconds for the load request to reach the server, then 300 ms more for
        // the reply to be handled, before running posted main-thread work.
        for (int i = 0; i < 50 && server.posts("/apporder/IosAdnew").size() == loads; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    static String logsPosted() {
        StringBuilder all = new StringBuilder();
        // Concatenates every post so a text check spans all batches.
        for (Map<String, String> post : server.posts("/apporder/addIosLog")) {
            all.append(post.get("logs"));
        }
        return all.toString();
    }

    static void waitForLog(String text) throws Exception {
        // Waits up to five seconds, then asserts, so a missing event fails here.
        for (int i = 0; i < 50 && !logsPosted().contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(logsPosted().contains(text));
    }

    ExitMoreDialog.ExitMoreAdapterItem row(ExitMoreDialog wall, int position) {
        // Without a recycled view, getView builds a fresh row and stores its holder as the tag.
        return (ExitMoreDialog.ExitMoreAdapterItem) wall.mAdapter.getView(position, null, null).getTag();
    }

    @Test
    public void wallPaysAnInstalledGamesRewardOnceAndLinksTheOthers() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.skyjump";
        shadowOf(act.getPackageManager()).installPackage(installed);
        // Type 3 opens the wall, and the open wall sets the static flag.
        AdSDKApi.Show(3, callback);
        ShadowLooper.idleMainLooper();
        ExitMoreDialog wall = (ExitMoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing() && BaseChannel.hasVideoOrAdViewShowing);
        // Row 0 is the installed game, shown as ACHIEVED. Two clicks, the second on a freshly
        // built row, pay a single reward of 15.
        ExitMoreDialog.ExitMoreAdapterItem game = row(wall, 0);
        assertEquals("Sky Jump", game.tvTitle.getText().toString());
        assertEquals("ACHIEVED", game.btnDown.getText().toString());
        game.btnDown.performClick();
        row(wall, 0).btnDown.performClick();
        assertEquals(1, rewards.size());
        assertEquals(15f, rewards.get(0), 0.001f);

        // The uninstalled game shows INSTALL, pays nothing and opens its store page.
        ExitMoreDialog.ExitMoreAdapterItem other = row(wall, 1);
        assertEquals("INSTALL", other.btnDown.getText().toString());
        other.btnDown.performClick();
        assertEquals(1, rewards.size());
        Intent store = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.tilematch", store.getDataString());

        // The icon downloads on another thread; once it finishes, the row's image becomes a
        // BitmapDrawable.
        for (int i = 0; i < 50 && !(other.imgIcon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(other.imgIcon.getDrawable() instanceof BitmapDrawable);
        // Dismissing the wall clears the flag.
        wall.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(BaseChannel.hasVideoOrAdViewShowing);
    }

    @Test
    public void aRowRecycledWhileItsIconDownloadsKeepsTheNewGamesIcon() throws Exception {
        AdSDKApi.Show(3, callback);
        ShadowLooper.idleMainLooper();
        ExitMoreDialog wall = (ExitMoreDialog) ShadowDialog.getLatestDialog();
        // Fetching the first game's icon puts it in the cache. Deleting tilematch's cached file
        // forces row 1's icon to download.
        assertNotNull(new ImageDownloader(act).getPic(AdSDKApi.getAllPushDatas().get(0).icon));
        new File(PathConfig.ICON_PATH, "com.example.tilematch.png").delete();
        // A new adapter has requested no icons, so row 1's download starts only in getView below.
        ExitMoreDialog.ExitMoreAdapter adapter = wall.new ExitMoreAdapter(); // with no icon asked for yet
        View view = adapter.getView(1, null, null);
        // The view built for row 1, still waiting on its download, is reused for row 0, whose
        // cached icon is set at once.
        adapter.getView(0, view, null);
        Drawable skyJump = ((ExitMoreDialog.ExitMoreAdapterItem) view.getTag()).imgIcon.getDrawable();
        assertTrue(skyJump instanceof BitmapDrawable);
        // Waits for row 1's file to reappear and for the finished download's main-thread work. The
        // reused view must still show row 0's icon afterwards.
        for (int i = 0; i < 20 && !new File(PathConfig.ICON_PATH, "com.example.tilematch.png").exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertSame(skyJump, ((ExitMoreDialog.ExitMoreAdapterItem) view.getTag()).imgIcon.getDrawable());
    }

    @Test
    public void noGamesTellsTheCallerAndClosesTheWall() throws Exception {
        // The server now returns an empty ad list, which loadAds fetches again.
        server.setData("/apporder/IosAdnew", new JSONArray());
        try {
            loadAds();
            // With nothing to show, no-data is reported once, the dialog is not left showing and
            // the flag stays false.
            AdSDKApi.Show(0, callback);
            ShadowLooper.idleMainLooper();
            assertEquals(1, noData.size());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(BaseChannel.hasVideoOrAdViewShowing);
        } finally {
            // Restarted even when an assertion fails, so later tests in the class have a server.
            GameServer.stop();
            server = GameServer.start();
        }
    }

    @Test
    public void iconIsDownloadedOnceThenReadFromTheCache() throws Exception {
        String url = "https://api.service-host.example:8100/icons/cached.png";
        ImageDownloader downloader = new ImageDownloader(act);
        // Nothing is cached before the first getPic downloads the icon. With the server stopped,
        // the cached copy still reads, while an uncached URL returns null.
        assertNull(downloader.getPicWithoutDownload(url));
        assertNotNull(downloader.getPic(url));
        GameServer.stop();
        try {
            assertNotNull(downloader.getPicWithoutDownload(url));
            assertNull(downloader.getPic("https://api.service-host.example:8100/icons/other.png"));
        } finally {
            server = GameServer.start();
        }
    }

    @Test
    public void backFromHomeShowsAdZeroUnlessOneIsShowing() {
        // A home-key close-system-dialogs broadcast followed by pause and resume counts as a
        // return from home and opens the wall.
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ExitMoreDialog && shown.isShowing());

        // Repeating this with the wall still open shows nothing new, so the latest dialog is the
        // same one.
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startUpAdAndFullPageShowOnceLoaded() {
        // Ads were loaded in setUp, so the start-up ad opens the wall at once and a full page
        // shows as a FullDialog.
        GameAdBiz.getInstance(act).showInitAd();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitMoreDialog);
        new FullDialog(act).show();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullDialog);
    }

    @Test
    public void flushPostsTheEventsOnceAndKeepsThemWhileTheLoggerIsDown() throws Exception {
        // With the server down, the first flush cannot deliver and the events stay kept; after the
        // restart, a flush posts them.
        GameServer.stop();
        Analystics.Send("Level", "Start", "7");
        AdController.getInstance().SendNotAdLog("gp_wall", 2, "display");
        LogCache.flush();
        // Gives the failed flush time to finish before the server returns.
        Thread.sleep(1500);
        server = GameServer.start();
        LogCache.flush();
        waitForLog("\"label\":\"7\"");
        assertTrue(logsPosted().contains("\"event\":\"gp_wall\""));
        // A further flush adds at most one post, and label 7 appears only once across everything
        // posted, so delivered events are not sent again.
        int posts = server.posts("/apporder/addIosLog").size();
        LogCache.flush();
        Thread.sleep(500);
        assertEquals(logsPosted().indexOf("\"label\":\"7\""), logsPosted().lastIndexOf("\"label\":\"7\""));
        assertTrue(server.posts("/apporder/addIosLog").size() <= posts + 1);
    }

    @Test
    public void pingReportsTotalAverageAndLossBuckets() throws Exception {
        NetChecker.pingServer();
        LogCache.flush();
        // waitForLog matches only the start of the action, so any total beginning with 18 passes;
        // the average and loss must both be 0, with no failure event.
        waitForLog("\"cat\":\"Ping-Total\",\"action\":\"18");
        assertTrue(logsPosted().contains("\"cat\":\"Ping-Avg\",\"action\":\"0\""));
        assertTrue(logsPosted().contains("\"cat\":\"Ping-Loss\",\"action\":\"0\""));
        assertFalse(logsPosted().contains("Ping-Fail"));
    }
}
