/*
 * Shared Robolectric harness for the SDK tests. One SdkServer is started for the whole run, and
 * its URL is set as the jzyx.api system property. Before each test, the SDK's singletons and
 * statics are cleared by reflection, the server is reset, a new Events listener is registered and
 * a new activity is built; after each test, threads running JZCore code are joined. Helpers ship
 * channel data inside a temporary APK, init and log in as the app and its pages do, and reach a
 * dialog's web view and its JavaScript bridges.
 */
package com.zensatra.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.classes.XzzfPayClass;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.helper.CacheHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.manager.HeartBeatManager;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.SDKListener;
import com.zensatra.sdk.open.SDKUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sdkserver.SdkServer;

/**
 * Each test starts with a fresh SDK (its statics reset) on a new activity, against the server
 * stand-in that the whole run shares.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Created once, when this class is first loaded, so the server and the property exist before
     * any test runs.
     */
    protected static final SdkServer SERVER = startServer();
    /**
     * Runtime permissions that initSdk grants before calling init.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Replaced in each freshSdk, so results never carry over between tests.
     */
    protected Events events;
    protected Activity activity;

    private static SdkServer startServer() {
        try {
            SdkServer server = SdkServer.start();
            // JZAPI reads its address once, before any test touches the SDK.
            System.setProperty("jzyx.api", server.url());
            return server;
        } catch (IOException e) {
            // A failed start aborts this class's static initialisation, so no test built on this
            // base can run.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshSdk() throws Exception {
        // Singletons cached in mInstance would otherwise keep the previous test's activity, user
        // and state.
        for (Class<?> c : new Class<?>[]{JZCore.class, JZInfo.class, CacheHelper.class, LoginClass.class,
                XzzfPayClass.class, ToastClass.class, WXAuthClass.class, AnalyticsManager.class}) {
            setStatic(c, "mInstance", null);
        }
        // Reset alongside its instance so CacheHelper sets itself up again.
        setStatic(CacheHelper.class, "sIsInited", false);
        setStatic(JZYXSDK.class, "mPluginChannel", null);
        setStatic(HeartBeatManager.class, "mUser", null);
        // Each test starts with reporting on; shipChannelWithAdverts exists to keep it on through
        // init.
        AnalyticsManager.setIsReport(true);
        SERVER.reset();
        events = new Events();
        JZYXSDK.setSDKCallback(events);
        // setup drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Init's 1 s OAID fallback thread must not outlive the test (it would init the next one). */
    @After
    public void joinInitThreads() throws InterruptedException {
        // Joins any thread that has a JZCore frame anywhere on its stack. A thread with several
        // matching frames is joined again, which returns at once.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith(JZCore.class.getName())) {
                    e.getKey().join();
                }
            }
        }
    }

    /** Ships META-INF/data (and META-INF/analytics_data unless null) in the app's APK. */
    protected void shipApk(String data, String analytics) throws IOException {
        // Temporary file, deleted when the JVM exits.
        File f = File.createTempFile("app", ".apk");
        f.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("META-INF/data"));
            z.write(data.getBytes("UTF-8"));
            if (analytics != null) {
                z.putNextEntry(new ZipEntry("META-INF/analytics_data"));
                z.write(analytics.getBytes("UTF-8"));
            }
        }
        // Points the application's sourceDir at the temp file, so it is read as the app's APK.
        activity.getApplicationInfo().sourceDir = f.getPath();
    }

    /** Channel data with advert data, so init leaves analytics reporting on. */
    protected void shipChannelWithAdverts() throws IOException {
        // advert_data is a JSON string nested inside the data, hence the double escaping; sdkver
        // is 1.1.5.
        shipApk("{\"ctype\":\"c1\",\"advert_data\":\"{\\\"k\\\":\\\"v\\\"}\",\"sdkver\":\"1.1.5\"}", null);
    }

    /**
     * Sets a static field, private or not, by reflection. A wrong name throws
     * NoSuchFieldException, and a static final field throws IllegalAccessException.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Init with the permissions granted; waits for its result. */
    protected void initSdk() {
        grantPermissions();
        JZYXSDK.init(activity, "1001", "gkey");
        // Either init result ends the wait; otherwise the test fails after 5 s.
        await(() -> events.has("initSuccess") || events.has("initFail"));
    }

    /** Logs in through the login page, answering as the page does. */
    protected void loginByPage(String uid) {
        // login shows the login page as the latest dialog, and its login bridge is answered with
        // method login. For u1, this sends uid u1, token tku1 and username nameu1.
        JZYXSDK.login();
        idle();
        ((LoginClass) bridge(ShadowDialog.getLatestDialog(), "login")).callback(page(200,
                "{\"method\":\"login\",\"uid\":\"" + uid + "\",\"token\":\"tk" + uid + "\",\"username\":\"name" + uid + "\"}"));
        await(() -> events.has("loginSuccess") || events.has("loginFail"));
    }

    /** Runs the main looper until the condition holds; replies arrive from other threads. */
    protected static void await(BooleanSupplier condition) {
        // 5 s budget. The condition is checked after each idle, so one that already holds returns
        // after a single idle without sleeping.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                // A short sleep lets server and worker threads post their replies before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dispatches each (action, rawX, rawY) to the view, then idles. */
    protected static void touch(View v, int... actionXy) {
        for (int i = 0; i < actionXy.length; i += 3) {
            // Each triple is action, x, y; for example, ACTION_DOWN 100 100 then ACTION_MOVE 200
            // 100 is a drag. A length not divisible by 3 throws ArrayIndexOutOfBoundsException.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actionXy[i], actionXy[i + 1], actionXy[i + 2], 0));
        }
        idle();
    }

    /** Waits until the server has seen count requests to path. */
    protected static void awaitRequests(String path, int count) {
        // At least count, so extra requests do not keep it waiting.
        await(() -> SERVER.requests(path).size() >= count);
    }

    /** The object a dialog's page calls under name. */
    protected static Object bridge(Dialog dialog, String name) {
        // Returns the object registered on the dialog's web view under name.
        return shadowOf(findWebView(dialog.getWindow().getDecorView())).getJavascriptInterface(name);
    }

    protected static WebView findWebView(View view) {
        // Depth-first: the first WebView in child order wins, and null is returned when the tree
        // has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView web = findWebView(group.getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** What a page passes to a bridge's callback: url-encoded {"statusCode":..,"data":..}. */
    protected static String page(int code, String data) {
        try {
            // data is inserted raw, so it must already be JSON; a string needs its own quotes, as
            // in "\"bad\"".
            return URLEncoder.encode("{\"statusCode\":" + code + ",\"data\":" + data + "}", "UTF-8");
        } catch (IOException e) {
            // The JDK requires UTF-8 support, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** Records each SDK result as "name" or "name:detail". */
    public static class Events implements SDKListener {
        /**
         * Appended in arrival order; tests read the latest result from the end.
         */
        public final List<String> list = new ArrayList<>();

        /**
         * Prefix match, so has("pay") is true for paySuccess, payCancel and any payFail.
         */
        public boolean has(String prefix) {
            for (String e : list) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onInitSuccess(String msg) {
            list.add("initSuccess:" + msg);
        }

        @Override
        public void onInitFail(String msg) {
            list.add("initFail:" + msg);
        }

        @Override
        public void onLoginSuccess(SDKUser user) {
            // Only the uid is kept, as in loginSuccess:u1.
            list.add("loginSuccess:" + user.getUid());
        }

        @Override
        public void onLoginFail(String msg) {
            list.add("loginFail:" + msg);
        }

        @Override
        public void onLoginCancel() {
            list.add("loginCancel");
        }

        @Override
        public void onSwitchSuccess() {
            list.add("switchSuccess");
        }

        @Override
        public void onLogoutSuccess() {
            list.add("logoutSuccess");
        }

        @Override
        public void onPaySuccess() {
            list.add("paySuccess");
        }

        @Override
        public void onPayFail(String msg) {
            list.add("payFail:" + msg);
        }

        @Override
        public void onPayCancel() {
            list.add("payCancel");
        }

        @Override
        public void onExitSuccess() {
            list.add("exitSuccess");
        }

        @Override
        public void onExitCancel() {
            list.add("exitCancel");
        }
    }
}
