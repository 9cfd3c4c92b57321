/*
 * Shows a dialog that holds a WebView and a bar of tabs built from a JSON array of tab entries,
 * each read for url, idx, title, res and params. The constructor parses and orders the entries,
 * picks a layout from the orientation it finds at construction, and then sets up the WebView
 * (exposing a PopDialogClass object to page scripts) and the tab bar: a vertical tab column in
 * landscape, a horizontal TabView otherwise. Each tab selection runs selectTab on the UI thread,
 * which adds user and channel fields from JZInfo to that tab's URL and loads it. showDialog shows
 * the window and selects the first tab. onActivityResult, when handed a matching result, posts a
 * binding request and writes the server's message into the page.
 */
package com.zensatra.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.common.utils.Utils;
import com.zensatra.common.widget.TabView;
import com.zensatra.common.widget.adapter.TabAdapter;
import com.zensatra.common.widget.vertical.ITabView;
import com.zensatra.common.widget.vertical.MenuBean;
import com.zensatra.common.widget.vertical.TabItemView;
import com.zensatra.common.widget.vertical.VerticalTabLayout;
import com.zensatra.sdk.classes.PopDialogClass;
import com.zensatra.sdk.core.DialogListener;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.UserEntity;
import com.zensatra.sdk.open.SwitchLoginCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航栏图片资源命名规则
 * 横屏竖排 tab：选中 jzyx_btn_home_XXXX_select， 未选中 jzyx_btn_home_XXXX_normal
 * 竖屏 tab：jzyx_btn_home_XXXX
 */

public class PopWebViewDialog extends Dialog {

    public static final String TAG = "PopWebViewDialog";
    private DialogListener mListener;
    private SwitchLoginCallback mSwitchListener;
    /**
     * Portrait-only tab bar; it stays null when the dialog was built in landscape.
     */
    TabView mTabView;
    /**
     * Landscape-only tab column; it stays null when the dialog was built in portrait.
     */
    VerticalTabLayout mTabView_v;
    /**
     * Tab entries in ascending idx order once setDialogData finishes; the landscape adapter is
     * built from this array.
     */
    private JSONArray mDialogData;
    FrameLayout mLoadingLayout;
    private static final String TAB_DATA_KEY_URL = "url";
    private static final String TAB_DATA_KEY_IDX = "idx";
    private static final String TAB_DATA_KEY_TITLE = "title";
    private static final String TAB_DATA_KEY_RES = "res";
    private static final String TAB_DATA_KEY_PARAMS = "params";
    private Context mContext;
    /**
     * Configuration captured once in the constructor. Its orientation picks the layout, the kind
     * of tab bar, the selectTab branch and the showDialog branch, even if the device rotates
     * later.
     */
    Configuration mConfiguration;
    WebView mPopWebView;
    /**
     * The same tab entries in descending idx order. Tab positions in both orientations index into
     * this list.
     */
    private List<JSONObject> mTabItemList;
    /**
     * Set by showDialog and cleared by the close listener and onStop; isShown reports it.
     */
    Boolean mIsShown = false;

    /**
     * With empty dialogData the constructor returns after super, so no layout, WebView or tabs are
     * set up and mConfiguration stays null.
     */
    public PopWebViewDialog(Context context, PopDialogClass pc, String interfaceName, String dialogData) {
        // The dialog theme is looked up by resource name at run time rather than through a
        // generated R constant.
        super(context, InflaterUtils.getIdByName(context, "style", "PopDialog"));
        this.mContext = context;
        if (TextUtils.isEmpty(dialogData)) {
            JLog.e(TAG, "dialog data null return");
            return;
        }
        Window window = getWindow();
        // The transparent window background lets the layout's own shape and margins show instead
        // of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mConfiguration = mContext.getResources().getConfiguration();
        // Parsing must come before initTabView, which builds its tabs from mDialogData and
        // mTabItemList.
        setDialogData(dialogData);
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(InflaterUtils.getIdByName(mContext, "layout", "jzyx_pop_webview_dialog_v"));
        } else {
            setContentView(InflaterUtils.getIdByName(mContext, "layout", "jzyx_pop_webview_dialog"));
        }
        // initWebView runs before initTabView so that mPopWebView is already set when a tab
        // selection reaches loadPageUrl.
        initWebView(this, pc, interfaceName);
        initTabView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static PopWebViewDialog newInstance(Context context, PopDialogClass pc, String interfaceName, String dialogResult) {
        return new PopWebViewDialog(context, pc, interfaceName, dialogResult);
    }

    /**
     * Closes the dialog and clears the shown flag together, so isShown reports false at once.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopWebViewDialog.this.dismiss();
            mIsShown = false;
        }
    };

    /**
     * Parses the JSON array and fills mDialogData in ascending idx order and mTabItemList in
     * descending order. A JSONException, from bad JSON or from a missing idx or title in the log
     * line, is only logged. In that case the list keeps just the entries read so far, unsorted.
     */
    private void setDialogData(String dialogResult) {
        try {
            // Both branches end with a freshly parsed array. A parse failure throws before the
            // assignment, so the field keeps its old value.
            if (mDialogData == null) {
                mDialogData = new JSONArray(dialogResult);
            } else {
                mDialogData = null;
                mDialogData = new JSONArray(dialogResult);
            }
            // The list is reused and cleared, not replaced, so a second call drops the old entries
            // first.
            if (mTabItemList == null) {
                mTabItemList = new ArrayList<>();
            } else {
                mTabItemList.clear();
            }
            for (int i = 0; i < mDialogData.length(); i++) {
                JSONObject item = mDialogData.getJSONObject(i);
                mTabItemList.add(item);
                // get throws when idx or title is absent, which ends the loop early through the
                // catch below.
                JLog.d(TAG, "json idx: " + item.get(TAB_DATA_KEY_IDX) + " title: " + item.get(TAB_DATA_KEY_TITLE));
            }
            // Tabs go in idx order, whatever the order of the data. The landscape tabs read
            // mDialogData, so it takes the same order.
            Collections.sort(mTabItemList, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    // optInt yields 0 for a missing or non-numeric idx, so such entries sort
                    // first. Entries with equal idx keep their data order because the sort is
                    // stable.
                    return a.optInt(TAB_DATA_KEY_IDX) - b.optInt(TAB_DATA_KEY_IDX);
                }
            });
            // Rebuilt from the sorted list, so this array is in ascending order while the list is
            // reversed on the next line.
            mDialogData = new JSONArray(mTabItemList);
            // Example: entries with idx 3, 1, 2 sort to 1, 2, 3, and the list then becomes 3, 2,
            // 1, so tab position 0 loads the idx 3 entry.
            Collections.reverse(mTabItemList);

        } catch (JSONException e) {
            JLog.e(TAG, "PopWebView error: ", e);
        }
    }

    /**
     * Only re-parses the data. The tab views built in the constructor keep their items, while
     * selectTab reads the new list.
     */
    public void updateDialogData(String dialogResult) {
        setDialogData(dialogResult);
    }

    private void loadPageUrl(String url) {
        mPopWebView.loadUrl(url);
    }

    public boolean isShown() {
        return mIsShown;
    }

    /**
     * Loads the page for the tab at tabIdx, counted in mTabItemList's descending order. The URL
     * work runs on the Activity's UI thread, so mContext must be an Activity. An index outside the
     * list makes get throw before anything is posted.
     */
    public void selectTab(int tabIdx) {
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {   //横屏模式
            final JSONObject item = mTabItemList.get(tabIdx);
            if (item != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String ctype = "";
                            String item_url = item.getString(TAB_DATA_KEY_URL);
                            // Landscape entries must carry a params object. Without one,
                            // getJSONObject throws and the tab only logs an error.
                            JSONObject item_params = item.getJSONObject(TAB_DATA_KEY_PARAMS);
                            if (!TextUtils.isEmpty(item_url)) {

                                // Starts empty. It is replaced by the entry's own params when
                                // those are non-empty, otherwise it is filled with the default
                                // fields further down.
                                HashMap<String, String> lmap = new HashMap<String, String>();
                                //将参数 json 转成 map
                                HashMap<String, String> itemParamsMap = new Gson().fromJson(item_params.toString(),
                                        new TypeToken<HashMap<String, String>>() {
                                        }.getType());

                                // Gson turns the params JSON into a String map. A null or empty
                                // result falls through to the same default fields the portrait
                                // branch uses.
                                if (itemParamsMap != null && !itemParamsMap.isEmpty()) {
                                    lmap = itemParamsMap;
                                    // Fields are only filled when params has a gid key. Each pass
                                    // fills at most the first empty one in the order gid, uid,
                                    // username, ctype. Example: {"gid":"","uid":""} has size 2;
                                    // pass 0 fills gid and pass 1 fills uid. get on an absent key
                                    // returns null, which counts as empty, and the put then grows
                                    // the size by one and adds another pass.
                                    for (int i = 0; i < lmap.size(); i++) {
                                        if (lmap.containsKey("gid")) {
                                            if (TextUtils.isEmpty(lmap.get("gid"))){
                                                lmap.put("gid", JZInfo.getInstance().getUserInfo().getGid());
                                            }else {
                                                if (TextUtils.isEmpty(lmap.get("uid"))) {
                                                    lmap.put("uid", JZInfo.getInstance().getUserInfo().getUid());
                                                }else {
                                                    if (TextUtils.isEmpty(lmap.get("username"))) {
                                                        if (JZInfo.getInstance().getUserInfo().getUsername() != null){
                                                            lmap.put("username", JZInfo.getInstance().getUserInfo().getUsername());
                                                        }
                                                    }else {
                                                        if ((TextUtils.isEmpty(lmap.get("ctype")))){
                                                            if (JZInfo.getInstance().getChannelInfo() != null){
                                                                lmap.put("ctype", JZInfo.getInstance().getChannelInfo().getCtype());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // In landscape, new_ver is added only when the entry supplied
                                    // params. The default-field branch below leaves it out.
                                    lmap.put("new_ver", "1");
                                } else {
                                    // Default query fields: gid, uid, type (the channel's gos, or
                                    // empty with no channel), username and ctype. Null username
                                    // and missing channel become empty strings.
                                    String gameId = JZInfo.getInstance().getUserInfo().getGid();
                                    String uid = JZInfo.getInstance().getUserInfo().getUid();
                                    lmap.put("gid", gameId);
                                    lmap.put("uid", uid);
                                    lmap.put("type", JZInfo.getInstance().getChannelInfo() == null ? "" : JZInfo.getInstance().getChannelInfo().getGos());

                                    String uname = "";
                                    if (JZInfo.getInstance().getUserInfo().getUsername() != null){
                                        uname = JZInfo.getInstance().getUserInfo().getUsername();
                                    }
                                    if (JZInfo.getInstance().getChannelInfo() != null){
                                        ctype = JZInfo.getInstance().getChannelInfo().getCtype();
                                    }
                                    lmap.put("username", uname);
                                    lmap.put("ctype", ctype);
                                }

                                // Builds the final address from the tab URL and the map, then
                                // loads it in the dialog's WebView.
                                String url = HttpClient.getAppendUrl(item_url, lmap);
                                loadPageUrl(url);
                            } else {
                                JLog.e(TAG, "TabSelect error: item url error: " + item_url);
                            }
                        } catch (JSONException e) {
                            JLog.e(TAG, "TabSelect error: ", e);
                        }
                    }
                });
            } else {
                JLog.e(TAG, "TabSelect error: item data null");
            }

        } else {//竖屏模式
            // Portrait ignores the entry's params and always sends the default fields plus
            // new_ver=1. A missing url makes getString throw, and the tab only logs an error.
            final JSONObject item = mTabItemList.get(tabIdx);
            if (item != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String ctype = "";
                        try {
                            String item_url = item.getString(TAB_DATA_KEY_URL);
                            if (!TextUtils.isEmpty(item_url)) {
                                HashMap<String, String> lmap = new HashMap<String, String>();
                                String gameId = JZInfo.getInstance().getUserInfo().getGid();
                                String uid = JZInfo.getInstance().getUserInfo().getUid();
                                lmap.put("gid", gameId);
                                lmap.put("uid", uid);
                                lmap.put("type", JZInfo.getInstance().getChannelInfo() == null ? "" : JZInfo.getInstance().getChannelInfo().getGos());

                                String uname = "";
                                if (JZInfo.getInstance().getUserInfo().getUsername() != null){
                                    uname = JZInfo.getInstance().getUserInfo().getUsername();
                                }
                                if (JZInfo.getInstance().getChannelInfo() != null){
                                    ctype = JZInfo.getInstance().getChannelInfo().getCtype();
                                }

                                lmap.put("username", uname);
                                lmap.put("ctype", ctype);
                                lmap.put("new_ver", "1");
                                String url = HttpClient.getAppendUrl(item_url, lmap);
                                loadPageUrl(url);
                            } else {
                                JLog.e(TAG, "TabSelect error: item url error: " + item_url);
                            }
                        } catch (JSONException e) {
                            JLog.e(TAG, "TabSelect error: ", e);
                        }
                    }
                });
            } else {
                JLog.e(TAG, "TabSelect error: item data null");
            }
        }
    }

    /**
     * Builds the tab bar for the captured orientation and routes each selection to selectTab with
     * the tab's position. Both bars list entries in descending idx order, so a position matches
     * the same index in mTabItemList.
     */
    private void initTabView(Dialog dialog) {
        //判断横竖屏 显示竖排tab
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTabView_v = (VerticalTabLayout) dialog.findViewById(InflaterUtils.getIdByName(mContext, "id", "popTabBar"));

            // The adapter reverses mDialogData's ascending order, so its positions line up with
            // mTabItemList.
            mTabView_v.setTabAdapter(new DialogTabAdapter(mDialogData));
            mTabView_v.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabItemView tab, int position) {
                    JLog.d(TAG, "pos: " + position);
                    selectTab(position);
                }

                @Override
                public void onTabReselected(TabItemView tab, int position) {

                }
            });
            // Marks the first tab as selected when the bar is first built.
            mTabView_v.setTabSelected(0);

        } else {
            // 初始化页面
            mTabView = (TabView) dialog.findViewById(InflaterUtils.getIdByName(mContext, "id", "popTabBar"));
            // Supplies the item layout, the text and image view ids inside it, and the background
            // color used for each tab button.
            mTabView.setView(InflaterUtils.getIdByName(mContext, "layout", "jzyx_tab_btn_normal"),
                    InflaterUtils.getIdByName(mContext, "id", "tab_btn_text"),
                    InflaterUtils.getIdByName(mContext, "id", "tab_btn_img"),
                    InflaterUtils.getIdByName(mContext, "color", "background_tabbar"));
            // Parallel arrays: index i holds the title and drawable name of mTabItemList entry i.
            String[] tab_texts = new String[mTabItemList.size()];
            String[] tab_imgs = new String[mTabItemList.size()];
            for (int i = 0; i < mTabItemList.size(); i++) {
                JSONObject itemData = mTabItemList.get(i);
                // optString gives an empty string for a missing res, leaving the bare prefix as
                // the drawable name.
                String itemRes = "jzyx_btn_home_" + itemData.optString(TAB_DATA_KEY_RES);
                tab_texts[i] = itemData.optString(TAB_DATA_KEY_TITLE);
                tab_imgs[i] = itemRes;
            }
            mTabView.addItems(tab_texts, getResIds(tab_imgs));
            mTabView.setOnTabFocusChangedListener(new TabView.OnTabFocusChangedListener() {
                @Override
                public void onTabFocusChanged(TabView parent, View v, int newFocus, int oldFocus) {
                    JLog.d(TAG, "pos: " + newFocus);
                    selectTab(newFocus);
                }
            });
        }


    }

    /**
     * Resolves each drawable name to a resource id by name, keeping the input order so ids line up
     * with the titles passed next to them.
     */
    private int[] getResIds(String[] images) {
        int[] imageIds = new int[images.length];
        for (int i = 0; i < images.length; i++) {
            String image = images[i];
            imageIds[i] = InflaterUtils.getIdByName(mContext, "drawable", image);
        }
        return imageIds;
    }


    /**
     * Wires the WebView inside the already set content view: it exposes pc to page scripts, turns
     * on JavaScript, storage and caching, and toggles the loading overlay on page start and
     * finish. Navigation stays in the WebView only for same-origin http(s) links.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView(Dialog dialog, PopDialogClass pc, String interfaceName) {
        // pc gets a reference back to this dialog before it is exposed to page scripts.
        pc.setDialog(this);
        // Both views are looked up by name in the content view, so setContentView must have run
        // first.
        mLoadingLayout = (FrameLayout) dialog.findViewById(InflaterUtils.getIdByName(mContext, "id", "pop_loading_layout"));
        mPopWebView = (WebView) dialog.findViewById(InflaterUtils.getIdByName(mContext, "id", "popWebView"));
        WebSettings settings = mPopWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach pc through the global name "android".
        mPopWebView.addJavascriptInterface(pc, "android");
        mPopWebView.setWebChromeClient(new WebChromeClient());
        mPopWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These setters only exist from Jelly Bean on, hence the version check.
            settings.setAllowFileAccessFromFileURLs(true);
        }

        //插件
        settings.setPluginState(WebSettings.PluginState.ON);
        //自动填表
        settings.setSaveFormData(false);
        //自动缩放
        settings.setUseWideViewPort(true);
        //本地存储
        settings.setDomStorageEnabled(true);

        // Together with the wide viewport, this fits the page's width to the view. Zoom is turned
        // off.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mPopWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 同站的http(s)页面自己加载，其他网页交给浏览器，不带本页的JS接口
                if (url.startsWith("http") || url.startsWith("https")) {
                    // Compares the target with the page currently shown. A same-origin target
                    // loads in place with the bridge still attached.
                    if (Utils.isSameOrigin(url, webView.getUrl())) {
                        webView.loadUrl(url);
                    } else {
                        // Other sites open in whatever app handles ACTION_VIEW for the URI,
                        // outside this WebView.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
                // Non-http URLs also return true, so the WebView does not load them and nothing
                // else opens them.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay shows for every page start, including in-place same-origin loads and
                // reloads.
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the overlay again. onPageFinished also runs after errors, so the overlay
                // clears either way.
                mLoadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * Starts the activity from the hosting Activity, whose own result callback receives the
     * result. The dialog's onActivityResult acts only when it is handed that result.
     */
    public void classStartActivityForResult(Intent intent, int requestCode) {
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 100 with result code 200 and non-null data. Every other result
        // is ignored.
        if (resultCode == 200 && requestCode == 100 && data != null) {
            String code = data.getStringExtra("code");

            //用户绑定
            UserEntity userEntity = JZInfo.getInstance().getUserInfo();
            String uid = userEntity.getUid();
            String gid = userEntity.getGid();
            Map<String, Object> amap = new HashMap<>();
            // Appending an empty string turns a missing code extra into the text "null" rather
            // than a null value.
            amap.put("code", code + "");
            amap.put("uid", uid);
            amap.put("gid", gid);
            String url = JZAPI.API_JZYX + "auth/binding";
            // Posts code, uid and gid as the binding request. On failure the error is only logged
            // and the page is left unchanged.
            HttpClient.getInstance().httpPost(getContext(), url, amap, new HttpClient.HttpResponseListener() {
                @Override
                public void onSucceed(Object data) {
                    // The response data is used as a String holding a JSON body.
                    String dataString = (String) data;
                    String toast = "";

                    try {
                        JSONObject json = new JSONObject(dataString);
                        JLog.d(TAG, "onActivityResult: json:" + json);
                        // A missing statusCode reads as 0, which the next test treats as failure.
                        int code = json.optInt("statusCode", 0);

                        toast = json.optString("message");
                        // Any positive status keeps the server's message as the tip. Only 200 also
                        // reloads the page.
                        if (code > 0) {
                            //绑定成功
                            if (code == 200) {
                                mPopWebView.reload();
                            }
                        } else {
                            JLog.e(TAG, "onActivityResult: json error: " + json);
                            // Zero, negative or missing status replaces the message with the fixed
                            // failure text, as a JSON parse error does below.
                            toast = "绑定失败";
                        }
                    } catch (JSONException e) {
                        JLog.e(TAG, "onActivityResult json error ", e);
                        toast = "绑定失败";
                    }
                    JLog.d(TAG, "onActivityResult: toast:" + toast);
                    // 消息作为转义后的 JS 字符串字面量插入
                    String js = "document.getElementById('bindTips').style.display = 'block';document.getElementById('bindTips').innerHTML=" + JSONObject.quote(toast) + ";void(0);";
                    // evaluateJavascript exists from KitKat on, and its result is ignored. Older
                    // versions run the same script through a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mPopWebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } else {
                        mPopWebView.loadUrl("javascript:" + js);
                    }
                }

                @Override
                public void onFailed(HttpClientError error) {
                    JLog.e(TAG, "onActivityResult error: " + error.messages);
                }
            });
        }
    }

    public SwitchLoginCallback getSwitchLoginListener() {
        return mSwitchListener;
    }

    public void setSwitchLoginListener(SwitchLoginCallback mSwitchListener) {
        this.mSwitchListener = mSwitchListener;
    }

    public void setListener(DialogListener listener) {
        this.mListener = listener;
    }

    public DialogListener getListener() {
        return mListener;
    }

    /**
     * Bottom-anchored, full width, with the height taken from a dimension resource, and a bottom
     * slide animation. Its settings match setDialogWindowAttrPopupbt.
     */
    public void setDialogWindowAttrPopup() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        float d_h = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_popup_dialog_h"));
        lp.height = (int) d_h;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(InflaterUtils.getIdByName(mContext, "style", "dialogAnimation_bt"));
    }

    /**
     * Centered, with width and height both taken from dimension resources, using the same bottom
     * animation.
     */
    public void setDialogWindowAttrCenter() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        float d_w = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_popup_dialog_w"));
        float d_h = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_popup_dialog_h"));
        lp.height = (int) d_h;
        lp.width = (int) d_w;
        window.setAttributes(lp);
        window.setWindowAnimations(InflaterUtils.getIdByName(mContext, "style", "dialogAnimation_bt"));
    }

    /**
     * Full-height panel on the left edge with a left-right animation, for landscape.
     */
    public void setDialogWindowAttrPopuplr() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // This assignment replaces the BOTTOM set on the line above, so the gravity ends as LEFT
        // alone.
        lp.gravity = Gravity.LEFT;
        float d_w = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_popup_dialog_v_w"));
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = (int) d_w;
        window.setAttributes(lp);
        window.setWindowAnimations(InflaterUtils.getIdByName(mContext, "style", "dialogAnimation_lr"));
    }

    public void setDialogWindowAttrPopupbt() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        float d_h = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_popup_dialog_h"));
        lp.height = (int) d_h;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(InflaterUtils.getIdByName(mContext, "style", "dialogAnimation_bt"));
    }

    /**
     * Reads the current configuration, not the one captured in the constructor, so it follows the
     * present orientation. An orientation that is neither landscape nor portrait leaves the window
     * attributes unchanged.
     */
    public void setDialogWindow() {
        Configuration configuration = mContext.getResources().getConfiguration();
        int ori = configuration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setDialogWindowAttrPopuplr();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setDialogWindowAttrPopupbt();
        }
    }


    /**
     * Shows the window, sets the shown flag, and re-selects the first tab so the first entry's
     * page is the one in view.
     */
    public void showDialog() {
        this.show();
        mIsShown = true;
        if (this.mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The orientation captured at construction decides which bar to use, since only that
            // bar was created.
            mTabView_v.setTabSelected(0);
        } else {
            mTabView.setSelection(0);
        }
    }

    @Override
    public void onBackPressed() {
        // The default behavior dismisses the dialog. Dialog calls onStop as it is dismissed, which
        // clears the shown flag.
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag on every dismiss path, not only the close button.
        mIsShown = false;
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest by adding 0.5 before
     * truncating. Example: 20 dp at density 1.5 gives 30.5, which truncates to 30; 1 dp at density
     * 2 gives 2.5, which truncates to 2.
     */
    protected int dp2px(float dp) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Feeds the landscape tab column one MenuBean per entry, holding the selected and normal icon
     * ids and the title, in descending idx order.
     */
    private class DialogTabAdapter implements TabAdapter {

        private static final String TAG = "DialogTabAdapter";
        List<MenuBean> menus = new ArrayList<>();

        /**
         * Resolves the two icon drawables per entry from res with the _select and _normal
         * suffixes. A missing res or title makes getString throw; the catch logs it and keeps the
         * menus built so far, in ascending order, without reversing them.
         */
        public DialogTabAdapter(JSONArray itemdatas) {

            try {
                for (int i = 0; i < itemdatas.length(); i++) {
                    JSONObject item = itemdatas.getJSONObject(i);
                    String itemRes_selected = "jzyx_btn_home_" + item.getString(TAB_DATA_KEY_RES) + "_select";
                    String itemRes_normal = "jzyx_btn_home_" + item.getString(TAB_DATA_KEY_RES) + "_normal";
                    String item_title = item.getString(TAB_DATA_KEY_TITLE);

                    // Adding at index i while i counts up is the same as appending.
                    menus.add(i, new MenuBean(InflaterUtils.getIdByName(mContext, "drawable", itemRes_selected), InflaterUtils.getIdByName(mContext, "drawable", itemRes_normal), item_title));
                }

                // Turns the ascending input into descending order to match mTabItemList, so tab
                // position p and selectTab(p) refer to the same entry.
                Collections.reverse(menus);

            } catch (JSONException e) {
                JLog.e(TAG, "init dialog tab error", e);
            }
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public ITabView.TabBadge getBadge(int position) {
            // No tab ever shows a badge.
            return null;
        }

        @Override
        public ITabView.TabIcon getIcon(int position) {
            MenuBean menu = menus.get(position);
            // Icon above the title, 20 by 20 dp, with a 1 dp margin, switching between the
            // selected and normal drawables.
            return new ITabView.TabIcon.Builder().setIcon(menu.mSelectIcon, menu.mNormalIcon).setIconGravity(Gravity.TOP).setIconMargin(dp2px(1)).setIconSize(dp2px(20), dp2px(20)).build();
        }

        @Override
        public ITabView.TabTitle getTitle(int position) {
            MenuBean menu = menus.get(position);
            // Title text size is dp2px(4), with separate colors for the selected and unselected
            // states, resolved by name.
            return new ITabView.TabTitle.Builder().setContent(menu.mTitle).setTextSize(dp2px(4)).setTextColor(getContext().getResources().getColor(InflaterUtils.getIdByName(mContext, "color", "tab_title_selected")), getContext().getResources().getColor(InflaterUtils.getIdByName(mContext, "color", "tab_title"))).build();
        }

        @Override
        public int getBackground(int position) {
            // Every position uses the same tab bar background color.
            return InflaterUtils.getIdByName(mContext, "color", "background_tabbar");
        }
    }
}
