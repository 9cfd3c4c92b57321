/*
 * Drives payments end to end: each test inits the SDK, logs in through the login page, opens the
 * pay page with JZYXSDK.pay, then answers through the page's ipaynow bridge as the page would. It
 * checks the result the SDK reports to the Events listener. IpaynowPlugin.setNextResultForTest
 * picks the code the payment channel returns for the next payment. In the first test no code is
 * set, and the channel answer ends in payCancel. Results are read from the end of events.list, so
 * each answer must record its event before the next assertion.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zensatra.sdk.classes.XzzfPayClass;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.PayParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PayTest extends SdkTestBase {

    /**
     * Builds an order with only price, product id and role id set. The pay URL carries these as
     * money, pid and rid; a price of 0 hits the missing-price refusal.
     */
    private static PayParams order(int price) {
        PayParams p = new PayParams();
        p.setPrice(price);
        p.setProductId("p1");
        p.setRoleId("r1");
        return p;
    }

    /**
     * Pays the default 100 and returns the newest dialog after idling, which is the pay page when
     * pay was accepted.
     */
    private Dialog openPay() {
        JZYXSDK.pay(order(100));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Feeds the url-encoded page answer to the pay bridge, then idles so the SDK's result and the
     * dialog's closing run on the main looper.
     */
    private static void answer(Dialog dialog, int code, String data) {
        ((XzzfPayClass) bridge(dialog, "ipaynow")).callback(page(code, data));
        idle();
    }

    /**
     * Latest recorded result; throws IndexOutOfBoundsException when nothing was recorded.
     */
    private String last() {
        return events.list.get(events.list.size() - 1);
    }

    @Test
    public void payThroughPageAndChannel() throws Exception {
        shipChannelWithAdverts();
        initSdk();
        loginByPage("u1");
        Dialog dialog = openPay();
        assertTrue(dialog.isShowing());
        String url = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
        // The pay page is served from SERVER under s/p, with the order and the logged-in user in
        // its query.
        assertTrue(url, url.startsWith(SERVER.url() + "s/p?"));
        assertTrue(url, url.contains("money=100") && url.contains("pid=p1") && url.contains("uid=u1") && url.contains("rid=r1"));
        answer(dialog, 200, "{\"tn\":\"t1\"}");
        assertEquals("payCancel", last());
        assertFalse(dialog.isShowing());

        // Channel code 00 makes the second payment succeed, which also sends a pay report carrying
        // amount and product id.
        IpaynowPlugin.setNextResultForTest("00");
        answer(openPay(), 200, "{\"tn\":\"t2\"}");
        assertEquals("paySuccess", last());
        // The report goes out on another thread, so the test waits until the server has seen it.
        awaitRequests("log/report", 1);
        Map<String, String> report = SERVER.requests("log/report").get(0);
        assertEquals("pay", report.get("event"));
        assertEquals("100", report.get("Amount"));
        assertEquals("p1", report.get("ProductID"));
    }

    @Test
    public void payRefusedBeforeLoginAndWithoutPrice() {
        initSdk();
        JZYXSDK.pay(order(100));
        idle();
        // Before login, pay adds no event beyond the init result and shows no dialog.
        assertEquals(1, events.list.size());
        assertNull(ShadowDialog.getLatestDialog());
        loginByPage("u1");
        // After login, a zero price is refused with payFail:fail.
        JZYXSDK.pay(order(0));
        idle();
        assertEquals("payFail:fail", last());
    }

    @Test
    public void payWithoutChannelInfoOpensThePage() {
        initSdk();
        loginByPage("u1");
        // Clearing the channel info must not stop the pay page from opening.
        JZInfo.getInstance().setChannelInfo(null);
        assertTrue(openPay().isShowing());
    }

    @Test
    public void pageAnswerWithoutTnFails() {
        initSdk();
        loginByPage("u1");
        // A 200 answer whose data has no tn fails the payment.
        answer(openPay(), 200, "{\"order\":\"x\"}");
        assertEquals("payFail:fail", last());
    }

    @Test
    public void dialogAttrOneKeepsDialogOpenAfterPaid() {
        initSdk();
        loginByPage("u1");
        Dialog dialog = openPay();
        IpaynowPlugin.setNextResultForTest("00");
        // With dialog_attr 1, a paid answer reports no pay result at all and leaves the dialog
        // showing.
        answer(dialog, 200, "{\"tn\":\"t1\",\"dialog_attr\":1}");
        assertFalse(events.has("pay"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void channelAndPageCodesMapToResults() {
        initSdk();
        loginByPage("u1");
        // Channel code 01 maps to cancel, and 03 maps to a failure with empty detail.
        String[][] channel = {{"01", "payCancel"}, {"03", "payFail:"}};
        for (String[] c : channel) {
            IpaynowPlugin.setNextResultForTest(c[0]);
            answer(openPay(), 200, "{\"tn\":\"t1\"}");
            assertEquals(c[0], c[1], last());
        }
        // Non-200 page codes decide the result on their own: 201 succeeds, 301 cancels, and 500
        // fails with the data "bad" as detail. Each yields exactly one event and closes the
        // dialog.
        Object[][] pageCodes = {{201, "paySuccess"}, {301, "payCancel"}, {500, "payFail:bad"}};
        for (Object[] c : pageCodes) {
            int before = events.list.size();
            Dialog dialog = openPay();
            answer(dialog, (Integer) c[0], "\"bad\"");
            assertEquals("" + c[0], before + 1, events.list.size());
            assertEquals(c[1], last());
            assertFalse(dialog.isShowing());
        }
    }
}
