/*
 * Checks that payment stays inert without setup. InitPay with no configured key logs an error
 * under the Unity tag and then ignores activity results. Buy and month-check calls made before
 * setup answer Unity's OnFail. Each failure payload is JSON naming the goods id, so the test
 * matches the messages to the calls by their g0 to g3 order.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Log;

import com.games.gp.sdks.account.Global;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Test
    public void initPayWithoutKeyLogsAndStops() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = act;
        Payment.InitPay(act);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.contains("googlePayId")));
        // Even the purchase request code with RESULT_OK is left unhandled.
        assertFalse(Payment.HandleActivityResult(Payment.REQUEST_BUY, Activity.RESULT_OK, null));
    }

    @Test
    public void buysAndChecksAnswerUnityFailUntilSetUp() throws Exception {
        UnityPlayer.messages.clear();
        Payment.Buy("g0", "cb");
        Payment.Buy("g1", true, "cb");
        Payment.CheckMonthValidate("g2", "cb");
        Payment.checkIsMonthValidate("g3", "cb");
        // Each of the four calls answers exactly once, in call order.
        assertEquals(4, UnityPlayer.messages.size());
        for (int i = 0; i < 4; i++) {
            String[] m = UnityPlayer.messages.get(i);
            assertEquals("cb.OnFail", m[0] + "." + m[1]);
            JSONObject j = new JSONObject(m[2]);
            assertEquals("g" + i, j.getString("goodsId"));
            assertEquals("初始化失败", j.getString("msg"));
        }
    }
}
