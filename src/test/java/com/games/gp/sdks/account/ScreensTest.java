/*
 * Drives the SDK's toast, info dialog, mail list, help screen, store link, exit prompt and
 * shortcut prompt in Robolectric, starting a GameServer before each test. setUp also registers the
 * activity with AdSDKApi and swaps SDKCallbacks.mInf for a proxy that records every
 * onMailCountChanged argument in counts. view walks a dialog's view tree, joins the TextView texts
 * with '|' and clicks the one that matches a label. click and waitFor build on view through
 * latest, which drains the main looper before taking Robolectric's newest dialog. Assertions
 * compare the joined text, so the order of texts in the layout matters.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.shell.ShellMainActivity;

import gameserver.GameServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Activity act;
	private GameServer server;
	/**
	 * Filled by the callback proxy; after a single report of 0, toString gives [0].
	 */
	private final List<Object> counts = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		act = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
		AdSDKApi.initAd(act); // as initAPI does: AdSDKApi.GetContext() is this game's activity
		SDKCallbacks.mInf = (SDKCallbackInf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { SDKCallbackInf.class }, (p, m, a) -> {
					if (m.getName().equals("onMailCountChanged")) {
						counts.add(a[0]);
					}
					// Every other callback method does nothing.
					return null;
				});
	}

	// The dialog's texts; the view that reads `click` is clicked.
	private static String view(View v, String click) {
		String s = "";
		if (v instanceof TextView) {
			s = ((TextView) v).getText() + "|";
			// A view is clicked only when its whole text equals click.
			if (s.equals(click + "|")) {
				v.performClick();
			}
		}
		// Walks children depth-first in order, so a mail dialog yields Mail|A|a|B|b|Close|.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += view(((ViewGroup) v).getChildAt(i), click);
		}
		return s;
	}

	private static Dialog latest() {
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	// Waits for the mail list, loaded on another thread, to show `text`.
	private static void waitFor(String text) throws Exception {
		// Checks up to 100 times, 50 ms apart. If the text never appears it returns quietly and
		// the following assertion fails instead.
		for (int i = 0; i < 100 && !view(latest().findViewById(android.R.id.content), null).contains(text); i++) {
			Thread.sleep(50);
		}
	}

	private static String click(String button) {
		Dialog d = latest();
		String s = view(d.findViewById(android.R.id.content), button);
		ShadowLooper.idleMainLooper();
		// Every button these tests click must close its dialog.
		assertFalse(d.isShowing());
		return s;
	}

	@Test
	public void toastAndInfoDialog() {
		GPSDK.showToastT("Saved");
		ShadowLooper.idleMainLooper();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// An empty message shows no dialog, so latest finds none.
		GPSDK.showDialog("");
		assertNull(latest());
		GPSDK.showDialog("Level up");
		assertEquals("Level up|OK|", click("OK"));
	}

	// The mail dialog with mails 1 and 2 marks both read; a new mail 3 is the one unread.
	@Test
	public void mails() throws Exception {
		// The server's JSON uses unquoted names, which org.json accepts.
		server.setData("/game/getMailList", new JSONArray("[{id:1,title:A,content:a},{id:2,title:B,content:b}]"));
		assertEquals(2, GPSDK.getNeverReadMailNum());
		int[] closed = { 0 };
		// The close callback runs once when Close is clicked, and counts shows the unread count
		// was reported as 0.
		GPSDK.showMailDialog(() -> closed[0]++);
		waitFor("b|");
		assertEquals("Mail|A|a|B|b|Close|", click("Close"));
		assertEquals(1, closed[0]);
		assertEquals("[0]", counts.toString());
		// Mail 1 stays read after the list changes and only the new id 3 counts, so read state
		// follows mail ids.
		server.setData("/game/getMailList", new JSONArray("[{id:1,title:A,content:a},{id:3,title:C,content:c}]"));
		assertEquals(1, GPSDK.getNeverReadMailNum());
	}

	@Test
	public void emptyMailList() throws Exception {
		// An empty list shows a No mail row and still reports 0 unread.
		server.setData("/game/getMailList", new JSONArray());
		assertEquals(0, GPSDK.getNeverReadMailNum());
		GPSDK.showMailDialog(() -> {});
		waitFor("No mail");
		assertEquals("Mail|No mail|Close|", click("Close"));
		assertEquals("[0]", counts.toString());
	}

	@Test
	public void helpAndAbout() {
		GPSDK.showActivityDialog();
		String s = click("Close");
		// The collected text is passed as the failure message so a mismatch shows what was on
		// screen.
		assertTrue(s, s.startsWith("Help\nTap the screen") && s.contains("About\nGP Game 1.0, made with the GP SDK.|Close|"));
	}

	@Test
	public void jumpToGP() {
		// With no store app installed, the market link goes out with no package. Once
		// com.android.vending exists, the intent is aimed at it.
		GPSDK.jumpToGP();
		Intent i = shadowOf(act.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + act.getPackageName(), i.getDataString());
		assertNull(i.getPackage());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(act.getPackageManager()).installPackage(store);
		GPSDK.jumpToGP();
		assertEquals("com.android.vending", shadowOf(act.getApplication()).getNextStartedActivity().getPackage());
	}

	@Test
	public void exitGame() {
		// No closes only the prompt; Yes finishes the activity.
		GPSDK.exitGame();
		assertEquals("Exit the game?|Yes|No|", click("No"));
		assertFalse(act.isFinishing());
		GPSDK.exitGame();
		click("Yes");
		assertTrue(act.isFinishing());
	}

	// What initAPI sends: asks once; the answer is kept; yes pins the launcher shortcut, also when the launcher's settings are locked.
	@Test
	public void shortCut() {
		Handler h = GPSDK.getHandler(act);
		ShortcutManager sm = act.getSystemService(ShortcutManager.class);
		// Message 32 makes the handler show the shortcut prompt.
		h.sendEmptyMessage(32);
		assertEquals("Add a shortcut to the home screen?|Yes|No|", click("No"));
		assertEquals(0, sm.getPinnedShortcuts().size());
		Dialog asked = latest();
		// A second message after an answer shows no new dialog, because the answer is kept.
		h.sendEmptyMessage(32);
		assertSame(asked, latest());
		// Resetting the kept flag to 0 lets the prompt appear again.
		DataCenter.SetIntToSp("short_cut_create____", 0);
		// The launcher provider refuses every query, yet pinning must still succeed.
		Robolectric.setupContentProvider(LockedLauncher.class, "com.android.launcher3.settings");
		h.sendEmptyMessage(32);
		click("Yes");
		assertEquals(ShellMainActivity.class.getName(), sm.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
		// Yes records 1 under the same key.
		assertEquals(1, DataCenter.GetIntFromSp("short_cut_create____", 0));
	}

	// A launcher whose settings need a permission that the game lacks.
	public static class LockedLauncher extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Every query fails as a locked launcher's would; the other methods do nothing.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { throw new SecurityException("READ_SETTINGS"); }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
