/*
 * Exercises the account SDK inside Robolectric against a local GameServer that runs for the whole
 * class, with a fresh ShellMainActivity built before each test. Calls go through GPSDK and a few
 * biz classes, and their replies reach the test as entries in UnityPlayer.messages, which waitFor
 * polls while draining the main looper. Global.curAccount and the message list are static state
 * shared across tests, so setUp clears both. server.posts lets a test count what the SDK posted to
 * each path, and a test that stops the server must restart it so later tests still have one.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.games.gp.sdks.shell.ShellMainActivity;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Assigned in startServer and again by any test that restarts the server.
	 */
	static GameServer server;
	Activity act;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameServer.start();
	}

	@AfterClass
	public static void stopServer() {
		GameServer.stop();
	}

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
		// Static login state would otherwise carry over from an earlier test, and
		// initApiLogsInAndSendsThePacks waits for this to turn non-null.
		Global.curAccount = null;
		// A reply left over from an earlier test could otherwise satisfy waitFor with stale data.
		UnityPlayer.messages.clear();
	}

	/** What Unity received for method, once it arrived. */
	static String waitFor(String method) throws Exception {
		// Polls up to 100 times with 100 ms sleeps, about ten seconds, and drains the main looper
		// first so posted callbacks can deliver their messages; each entry holds the object, the
		// method and the payload.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			// The lock guards the scan because replies may be appended from other threads. The
			// first match is removed, so a second wait for the same method needs a new reply, as
			// the two SPRING redemptions rely on.
			synchronized (UnityPlayer.messages) {
				for (String[] m : UnityPlayer.messages) {
					if (m[1].equals(method)) {
						UnityPlayer.messages.remove(m);
						return m[2];
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Unity never got " + method);
	}

	@Test
	public void initApiLogsInAndSendsThePacks() throws Exception {
		// Initialization sets the app id, creates the icon directory and leaves the files
		// directory with no rights for others (the rwx string ends in ---), then asks for the pack
		// list and logs in.
		GPSDK.initAPI(act, false, null, "SDKLinkUI");
		assertEquals(1001, Global.appId);
		assertTrue(new File(PathConfig.ICON_PATH).isDirectory());
		assertTrue(PosixFilePermissions.toString(Files.getPosixFilePermissions(act.getFilesDir().toPath())).endsWith("---"));
		JSONObject packs = new JSONObject(waitFor("onGotPackListData"));
		assertEquals("coins_100", packs.getJSONArray("data").getJSONObject(0).getString("goods"));
		// Login completes on another thread, so this waits up to five seconds for curAccount
		// before reading the uid.
		for (int i = 0; i < 50 && Global.curAccount == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(String.valueOf(Global.curAccount.uid), GPSDK.getUid());
		assertEquals("Guest" + GPSDK.getUid(), GPSDK.getNickName());
		assertEquals("gp_official", GPSDK.getChannelId());
	}

	@Test
	public void firstRunRegistersLaterStartLogsInWithTheKeptUser() throws Exception {
		// The server is shared across the class, so the registration count is taken first rather
		// than assumed to be zero.
		int regs = server.posts("/user/quickReg").size();
		// With no game context, fastLogin returns null instead of a result object.
		Global.gameContext = null;
		assertNull(GPSDK.fastLogin());
		Global.gameContext = act;
		// The first call with a context registers, adding exactly one post to /user/quickReg.
		User first = GPSDK.fastLogin().data;
		assertEquals(regs + 1, server.posts("/user/quickReg").size());
		// Clearing the in-memory account makes the next fastLogin reuse the kept user and its
		// token through /user/login instead of registering again.
		Global.curAccount = null;
		User later = GPSDK.fastLogin().data;
		assertEquals(first.uid, later.uid);
		assertEquals(first.token.value, GPSDK.getToken());
		assertEquals(first.token.value, server.posts("/user/login").get(0).get("token"));
		// Basic params carry the kept uid as guid, a fixed utm_source and the same uuid that Utils
		// returns.
		JSONObject basic = BasicParams.getBasicParams();
		assertEquals(String.valueOf(first.uid), basic.getString("guid"));
		assertEquals("google-play", basic.getString("utm_source"));
		assertEquals(Utils.getUuid(), basic.getString("uuid"));
	}

	@Test
	public void cdKeyRanksAndRecharge() throws Exception {
		GPSDK.initAPI(act, false, null, "SDKLinkUI");
		// The first SPRING redemption returns gift_spring; redeeming the same key again answers
		// with status 0.
		GPSDK.getCDKey("SPRING");
		assertEquals("gift_spring", new JSONObject(waitFor("onGotCDKey")).getJSONObject("data").getString("goods"));
		GPSDK.getCDKey("SPRING");
		assertEquals(0, new JSONObject(waitFor("onGotCDKey")).getInt("status"));
		// Each T method answers on the callback name it is given. The score goes up as the string
		// 4200 and comes back as the first rank entry.
		GPSDK.uploadRankScoreT(4200, "onScore");
		assertEquals("4200", new JSONObject(waitFor("onScore")).getJSONObject("params").getString("score"));
		GPSDK.getRanksDataT("onRanks");
		assertEquals(4200, new JSONObject(waitFor("onRanks")).getJSONArray("data").getJSONObject(0).getInt("score"));
		GPSDK.uploadUserRankDataT("onUser");
		assertEquals(1, new JSONObject(waitFor("onUser")).getInt("status"));
		// addRechargeLog returns its answer directly rather than through Unity, and echoes the
		// amount as score.
		String recharge = new PlaneBiz(act).addRechargeLog("tk", "99");
		assertEquals("99", new JSONObject(recharge).getJSONObject("params").getString("score"));
	}

	@Test
	public void logInitIsTheKeptPartOfAllParamsElseTheServers() throws Exception {
		// With no kept log init, getLogInit fetches it from the server, which takes exactly one
		// post.
		Constants.logInitJson = "";
		assertTrue(GPSDK.getLogInit().contains("\"logOpen\":1"));
		assertEquals(1, server.posts("/bigbear/getLogInit").size());
		// getAllParam stores its own log init, which getLogInit then returns (interval 60) without
		// a second post.
		AllParamBiz.getInstance(act).getAllParam("tk");
		assertEquals(60, new JSONObject(GPSDK.getLogInit()).getInt("interval"));
		assertEquals(1, server.posts("/bigbear/getLogInit").size());
	}

	@Test
	public void loginTypes() {
		Global.appId = 1001;
		PlaneBiz biz = new PlaneBiz(act);
		// The first call returns 3 and the second 0, so the first call records state in
		// login_type_file. After that, a different kept version code gives 1 and a different kept
		// channel id gives 2.
		assertEquals(3, biz.getLoginType());
		assertEquals(0, biz.getLoginType());
		act.getSharedPreferences("login_type_file", 0).edit().putInt("login_versioncode_key", 7).commit();
		assertEquals(1, biz.getLoginType());
		act.getSharedPreferences("login_type_file", 0).edit().putString("login_channelid_key", "other").commit();
		assertEquals(2, biz.getLoginType());
	}

	@Test
	public void serverDownGivesEmptyAnswers() throws Exception {
		GPSDK.initAPI(act, false, null, "SDKLinkUI");
		// The wait lets initialization finish with the server before the server is stopped.
		waitFor("onGotPackListData");
		GameServer.stop();
		try {
			// With the server down, fastLogin yields null data and the Unity callbacks receive an
			// empty string instead of JSON.
			assertNull(new UserBiz(act).fastLogin().data);
			GPSDK.getCDKey("X");
			assertEquals("", waitFor("onGotCDKey"));
			GPSDK.getRanksDataT("onRanks");
			assertEquals("", waitFor("onRanks"));
		} finally {
			// Restarted even when an assertion fails, because the other tests share the class
			// server.
			server = GameServer.start();
		}
	}

	@Test
	public void signatureSerial() throws Exception {
		// Before any signature is installed, the result is an empty string.
		assertEquals("", BaseNet.getSingInfo(act));
		PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
		// Installs a package record that carries the certificate; the expected result is the hex
		// value 3c468a64ddc1bbca written in decimal.
		info.signatures = new Signature[] {new Signature(Base64.decode(CERT, 0))};
		shadowOf(act.getPackageManager()).installPackage(info);
		assertEquals(Long.parseLong("3c468a64ddc1bbca", 16) + "", BaseNet.getSingInfo(act));
	}

	/**
	 * Base64 text that is decoded into the signature bytes installed by signatureSerial.
	 */
	static final String CERT = "MIIBLjCB1aADAgECAgg8Ropk3cG7yjAKBggqhkjOPQQDAjAMMQowCAYDVQQDEwFhMB4XDTI2MTIxMjA1MTcxMFoXDTI2MTIxMzA1MTcxMFow"
			+ "DDEKMAgGA1UEAxMBYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABAb1KLQaTojKfDpNKbRdjAETsDMlktcqtTza4C+vk/mAO6wZELDliL36"
			+ "0q6aupB4+CFD3TAvsMrdMMmVOwrbpvujITAfMB0GA1UdDgQWBBTLnipHgh1tsNZ9qa9eGlV8NmmVmDAKBggqhkjOPQQDAgNIADBFAiBt946K"
			+ "D9uTLc36QndCKKqdFhCc0KUrq5zyVEzoT6PkHwIhAJ0Jib5CWTihwkWODN0AtlfVyDUS/KGvLj0TIjg4vVaP";
}
