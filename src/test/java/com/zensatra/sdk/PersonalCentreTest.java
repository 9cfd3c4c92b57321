/*
 * Checks the personal centre dialog that JZCore.dialogOpen shows after login. It covers which tabs
 * are built (from the server's fpages list, or from defaults picked by the channel's sdkver),
 * which URL and query each tab loads, how links leave the page, the dialog's size, and the WX
 * binding started from its bridge. Portrait uses a TabView bar and landscape a VerticalTabLayout,
 * and tabs reads titles from either. SERVER fields such as fpages are set before open so they are
 * in place when the SDK asks for them.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zensatra.bjjbjjhbb.R;
import com.zensatra.common.widget.TabView;
import com.zensatra.common.widget.vertical.TabItemView;
import com.zensatra.common.widget.vertical.VerticalTabLayout;
import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.CenterWebViewDialog;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import sdkserver.SdkServer;

public class PersonalCentreTest extends SdkTestBase {

    /**
     * Two pages with idx 0 and 1, each with empty user params and its own type. The tests expect
     * the session's gid, uid and username in the loaded query, and B shown first.
     */
    private static final String FPAGES = "[{\"idx\":0,\"title\":\"A\",\"res\":\"help\",\"url\":\"https://a.example/a\",\"params\":"
            + "{\"gid\":\"\",\"uid\":\"\",\"type\":\"ta\",\"username\":\"\"}},{\"idx\":1,\"title\":\"B\",\"res\":\"message\","
            + "\"url\":\"https://a.example/b\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"tb\",\"username\":\"\"}}]";
    /**
     * Base of the default tab URLs used when no fpages are served.
     */
    private static final String H5 = "https://h5sdk.gamesdk.example/";

    /** Inits with the channel's sdkver, logs in and opens the centre as the ball's tap does. */
    private PopWebViewDialog open(String sdkver) throws Exception {
        // This data gives ctype c1 and os nvandroid, which reach the centre query as ctype and, in
        // portrait, type.
        shipApk("{\"ctype\":\"c1\",\"os\":\"nvandroid\",\"sdkver\":\"" + sdkver + "\"}", null);
        initSdk();
        loginByPage("u1");
        JZCore.getInstance().dialogOpen();
        idle();
        return (PopWebViewDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * URL last loaded by the dialog's web view, that is, the currently selected tab.
     */
    private static Uri url(PopWebViewDialog dialog) {
        return Uri.parse(shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Sorts query parameters by name so comparisons do not depend on parameter order; a repeated
     * name keeps its first value.
     */
    private static String query(Uri url) {
        TreeMap<String, String> query = new TreeMap<>();
        for (String name : url.getQueryParameterNames()) {
            query.put(name, url.getQueryParameter(name));
        }
        return query.toString();
    }

    /** Each shown tab as "title url-without-query", clicked from the last to the first. */
    private static List<String> tabs(PopWebViewDialog dialog) {
        // The bar's first child holds the tab views in display order.
        View bar = dialog.findViewById(R.id.popTabBar);
        ViewGroup row = (ViewGroup) ((ViewGroup) bar).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        // Clicking from the last tab back to the first leaves the first tab selected, and
        // inserting at 0 keeps the list in display order.
        for (int i = row.getChildCount() - 1; i >= 0; i--) {
            View tab = row.getChildAt(i);
            tab.performClick();
            idle();
            // TabView tabs keep their title in tab_btn_text, while VerticalTabLayout children are
            // TabItemViews.
            CharSequence title = bar instanceof TabView ? ((TextView) tab.findViewById(R.id.tab_btn_text)).getText()
                    : ((TabItemView) tab).getTitleView().getText();
            tabs.add(0, title + " " + url(dialog).buildUpon().clearQuery());
        }
        return tabs;
    }

    @Test
    public void fpagesTabsInPortraitLoadWithUserParams() throws Exception {
        SERVER.fpages = FPAGES;
        PopWebViewDialog dialog = open("1.1");
        // In portrait, the first load carries the session's gid, uid and username, new_ver 1, and
        // a type taken from the channel os rather than the page's own type.
        assertEquals("{ctype=c1, gid=1001, new_ver=1, type=nvandroid, uid=u1, username=nameu1}", query(url(dialog)));
        // B is both the first tab shown and the first page loaded.
        assertEquals("https://a.example/b", url(dialog).buildUpon().clearQuery().toString());
        assertEquals("[B https://a.example/b, A https://a.example/a]", tabs(dialog).toString());
    }

    @Test
    public void defaultTwoTabsForVersion11() throws Exception {
        // Without fpages, sdkver 1.1 gets two default tabs.
        assertEquals("[个人 " + H5 + "sdk/personal/index, 客服 " + H5 + "sdk/personal/customer]", tabs(open("1.1")).toString());
    }

    @Test
    public void defaultThreeTabsForSdkver8() throws Exception {
        // sdkver 1.1.8 gets a third tab, and the second tab's URL moves under hongbao.
        assertEquals("[个人 " + H5 + "sdk/personal/index, 客服 " + H5 + "hongbao/personal, 红包 " + H5 + "hongbao/lists]",
                tabs(open("1.1.8")).toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void fpagesTabsInLandscapeLoadWithItemParams() throws Exception {
        SERVER.fpages = FPAGES;
        PopWebViewDialog dialog = open("1.1");
        // Landscape switches the bar to a VerticalTabLayout, and the first load takes type from
        // the page's params (tb) instead of the channel os.
        assertEquals(VerticalTabLayout.class, dialog.findViewById(R.id.popTabBar).getClass());
        assertEquals("{ctype=c1, gid=1001, new_ver=1, type=tb, uid=u1, username=nameu1}", query(url(dialog)));
        assertEquals("[B https://a.example/b, A https://a.example/a]", tabs(dialog).toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void fpagesOutOfIdxOrderFollowIdx() throws Exception {
        JSONArray pages = new JSONArray(FPAGES);
        // Tab order comes from idx, not list position: with either input order, B (idx 1) is shown
        // before A (idx 0).
        SERVER.fpages = new JSONArray().put(pages.get(1)).put(pages.get(0)).toString();
        assertEquals("[B https://a.example/b, A https://a.example/a]", tabs(open("1.1")).toString());
    }

    @Test
    public void centreOpensOtherSitesAndCleartextInTheBrowser() throws Exception {
        SERVER.fpages = FPAGES;
        PopWebViewDialog dialog = open("1.1");
        WebView web = findWebView(dialog.getWindow().getDecorView());
        // Links to another host, or to the page's host over http, do not load in the dialog. The
        // tab keeps its URL, and an activity is started with the link as its data.
        for (String link : new String[]{"https://other.example/x", "http://a.example/c"}) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            assertEquals("https://a.example/b", url(dialog).buildUpon().clearQuery().toString());
            assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // An https link on the current page's host loads in the web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a.example/c");
        assertEquals("https://a.example/c", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dialogSizesAreDimensInPixels() throws Exception {
        Resources r = activity.getResources();
        // Under xhdpi, heights equal the dimens in pixels; this is checked for the centre and for
        // the login dialog shown before it.
        assertEquals((int) r.getDimension(R.dimen.jzyx_popup_dialog_h), open("1.1").getWindow().getAttributes().height);
        // The first dialog shown is the login page, a CenterWebViewDialog.
        Dialog login = ShadowDialog.getShownDialogs().get(0);
        assertEquals(CenterWebViewDialog.class, login.getClass());
        assertEquals((int) r.getDimension(R.dimen.jzyx_center_dialog_h), login.getWindow().getAttributes().height);
    }

    @Test
    public void weChatBindingThroughRequestCode100() throws Exception {
        // gparams supplies the WX app id and secret; the app id reaches the binding intent.
        SERVER.gparams = SdkServer.gparams("wxapp", "secret");
        ((WXAuthClass) bridge(open("1.1"), "android")).wxBinding();
        idle();
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        // The result comes back under request code 100, and the intent targets the app's wxapi
        // WXEntryActivity carrying the app id.
        assertEquals(100, r.requestCode);
        assertEquals("com.zensatra.bjjbjjhbb.wxapi.WXEntryActivity", r.intent.getComponent().getClassName());
        assertEquals("wxapp", r.intent.getStringExtra("appId"));
        // A result carrying code c9 makes the SDK post c9 with gid and uid to auth/binding.
        JZYXSDK.onActivityResult(100, 200, new Intent().putExtra("code", "c9"));
        awaitRequests("auth/binding", 1);
        assertEquals("{code=c9, gid=1001, uid=u1}", new TreeMap<>(SERVER.requests("auth/binding").get(0)).toString());
    }
}
