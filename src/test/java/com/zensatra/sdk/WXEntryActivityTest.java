/*
 * Runs both WeChat entry activities under Robolectric through an auth reply. Each activity is
 * launched, then given a second intent that carries a SendAuth.Resp bundle and message extras. The
 * tests then check the result code, result intent, toast and finishing state it leaves.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Both tests loop over this list, so every assertion runs once per entry activity.
     */
    private static final List<Class<? extends Activity>> ENTRIES = Arrays.asList(
            com.zensatra.bjjbjjhbb.wxapi.WXEntryActivity.class, com.zensatra.dzfml.wxapi.WXEntryActivity.class);

    /** Delivers an auth response to the entry activity the way WeChat's app does. */
    private static Activity answer(Class<? extends Activity> entry, int errCode) {
        // setup() takes the activity through create, start and resume before the reply arrives;
        // appId "wxapp" is the same value as the appid in the content string below.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(entry, new Intent().putExtra("appId", "wxapp")).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "c1";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=wxapp";
        // newIntent delivers the reply to the already running activity; the checksum extra is
        // passed the same content, version 1 and package values that the other extras carry.
        c.newIntent(new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm")));
        return c.get();
    }

    @Test
    public void grantedAuthSetsResult200WithCode() {
        for (Class<? extends Activity> entry : ENTRIES) {
            Activity activity = answer(entry, BaseResp.ErrCode.ERR_OK);
            // 200 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so this passes only if the
            // activity set exactly that code.
            assertEquals(200, shadowOf(activity).getResultCode());
            assertEquals("c1", shadowOf(activity).getResultIntent().getStringExtra("code"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void deniedAuthSetsNoResultAndSaysWhy() {
        for (Class<? extends Activity> entry : ENTRIES) {
            Activity activity = answer(entry, BaseResp.ErrCode.ERR_AUTH_DENIED);
            // RESULT_CANCELED (0) is also an activity's default result, so with the null result
            // intent this accepts either no setResult call or a cancel without data.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertNull(shadowOf(activity).getResultIntent());
            assertEquals("授权已拒绝", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }
}
