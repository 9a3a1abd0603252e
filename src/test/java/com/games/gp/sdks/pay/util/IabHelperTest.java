/*
 * Tests the in-app billing helper against Robolectric's service binding; the store flag registers
 * UnpaidStore for the billing intent, and without it setup finds no service. Listeners store the
 * last IabResult, inventory and purchase in fields that the assertions read, and buy clears res
 * first to tell a fresh answer from an old one. launchPurchaseFlow starts an intent sender with
 * request code 7901, and handleActivityResult completes the purchase, checking the signed purchase
 * data against the key given to the helper.
 */
package com.games.gp.sdks.pay.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.UnpaidStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private IabResult res;
    private Inventory inv;
    private Purchase got;
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    private IabHelper setup(String key, boolean store) {
        Application app = RuntimeEnvironment.getApplication();
        if (store) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), new UnpaidStore(app));
        IabHelper h = new IabHelper(act, key);
        h.startSetup(r -> res = r);
        // Runs pending main-thread work before setup's answer is read.
        ShadowLooper.idleMainLooper();
        return h;
    }

    private void buy(IabHelper h) {
        res = null;
        h.launchPurchaseFlow(act, "g1", 7901, (r, p) -> { res = r; got = p; });
    }

    @Test
    public void setupFailsWithoutBillingService() {
        IabHelper h = setup("", false);
        assertTrue(res.isFailure());
        assertFalse(h.mSetupDone);
    }

    @Test
    public void storeOwnsNothingAndBuyComesBackUnpaid() throws Exception {
        IabHelper h = setup("", true);
        assertTrue(res.isSuccess() && h.mSetupDone);
        res = null;
        h.queryInventoryAsync((r, i) -> { res = r; inv = i; });
        // The inventory answer arrives from another thread, so this polls for up to five seconds.
        for (int i = 0; res == null && i < 500; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(res.isSuccess());
        assertNull(inv.getPurchase("g1"));

        buy(h);
        assertEquals(7901, shadowOf(act).getLastIntentSenderRequest().requestCode);
        // A different request code is not handled and leaves the listener uncalled.
        assertFalse(h.handleActivityResult(7902, Activity.RESULT_CANCELED, null));
        assertNull(res);
        // Cancelling the matching request is handled and reports failure with no purchase.
        assertTrue(h.handleActivityResult(7901, Activity.RESULT_CANCELED, null));
        assertTrue(res.isFailure());
        assertNull(got);
    }

    @Test
    public void boughtItemCountsOnlyWhenSignedByConfiguredKey() throws Exception {
        // A fresh RSA key pair; only its public half is given to the helper.
        KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        IabHelper h = setup(Base64.encodeToString(kp.getPublic().getEncoded(), Base64.DEFAULT), true);
        String json = "{\"productId\":\"g1\",\"purchaseState\":0}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(kp.getPrivate());
        s.update(json.getBytes());
        String sig = Base64.encodeToString(s.sign(), Base64.DEFAULT);
        // The first pass turns the only 0 into 1 (purchaseState), so the signature no longer
        // matches and the purchase is refused; the unchanged data then passes.
        for (String data : new String[]{json.replace('0', '1'), json}) {
            buy(h);
            assertTrue(h.handleActivityResult(7901, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sig)));
            // data == json compares references, which is true only for the unchanged string in the
            // array.
            assertEquals(data == json, res.isSuccess() && got != null);
        }
        assertEquals("g1", got.getSku());
    }
}
