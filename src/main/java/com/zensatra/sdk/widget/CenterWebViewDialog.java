/*
 * Shows a web page in a centered dialog that cannot be cancelled by the user, and exposes a
 * CenterDialogClass object to the page's JavaScript under a name the caller chooses. The
 * constructor sets up the window, then initWebView gives the dialog to that object, configures the
 * Tencent smtt WebView and installs a client that shows a loading overlay while pages load and
 * filters link navigation. Callers then size the window with a setDialogWindowAttr variant, call
 * loadPageUrl and show. mIsShown tracks visibility: show sets it, and onStop or the close listener
 * clears it.
 */
package com.zensatra.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.classes.CenterDialogClass;
import com.zensatra.sdk.core.DialogListener;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CenterWebViewDialog extends Dialog {
    public static final String TAG = "CenterDialog";
    private Context mContext;
    private DialogListener mListener;
    private WebView mWebView;
    /** 加载中进度条 */
    FrameLayout mLoadingLayout;
    /**
     * Set true only after super.show returns and cleared in onStop, so it reflects the real window
     * state however the dialog is closed.
     */
    Boolean mIsShown = false;
    /**
     * dismiss already triggers onStop, which clears the flag too, so clearing it here again is
     * harmless.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            mIsShown = false;
        }
    };

    public CenterWebViewDialog(Context context, CenterDialogClass dialogClass, String interfaceName) {
        // The dialog theme is resolved by resource name, so the constructor fails to style the
        // window if the style "PopDialog" is absent.
        super(context, InflaterUtils.getIdByName(context, "style", "PopDialog"));
        mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(InflaterUtils.getIdByName(mContext, "layout", "jzyx_center_webview_dialog"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initWebView(this, dialogClass,interfaceName);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static CenterWebViewDialog newInstance(Context context, CenterDialogClass dialogClass, String interfaceName) {
        return new CenterWebViewDialog(context, dialogClass, interfaceName);
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    public DialogListener getListener() {
        return mListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final Dialog dialog, final CenterDialogClass dialogClass, final String interfaceName) {

        // The object receives this dialog before it is exposed to page script.
        dialogClass.setDialog(this);
        mLoadingLayout = (FrameLayout) dialog.findViewById(InflaterUtils.getIdByName(mContext, "id",
                "center_loading_layout"));
        mWebView = (WebView) dialog.findViewById(InflaterUtils.getIdByName(mContext, "id", "center_webView"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach dialogClass as a global named interfaceName once JavaScript is
        // enabled above.
        mWebView.addJavascriptInterface(dialogClass, interfaceName);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSaveFormData(false);
        // 让内容适应webview高度
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 同站的http(s)页面自己加载，其他网页交给浏览器，不带本页的JS接口
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (Utils.isSameOrigin(url, view.getUrl())) {
                        view.loadUrl(url);
                    } else {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

                super.onPageStarted(webView, url, favicon);
                // The overlay appears for each page start, including same-origin links, and is
                // hidden again in onPageFinished.
                mLoadingLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingLayout.setVisibility(View.GONE);
                mWebView.addJavascriptInterface(dialogClass, interfaceName);
            }
            
            /*
             * 当Web访问的时出现错误，收到错误的通知。
             */
            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
            }
        });

    }

    /**
     * 加载指定url的页面
     * 
     * @param pageUrl
     */
    public void loadPageUrl(String pageUrl) {
        // Loads go through the client above, so the overlay shows until the page finishes.
        mWebView.loadUrl(pageUrl);
    }

    public boolean isShown() {
        return mIsShown;
    }

    @Override
    public void show() {
        super.show();
        mIsShown = true;
    }

    /**
     * Standard size from the dimen resources, already converted to pixels by getDimension.
     */
    public void setDialogWindowAttr() {
        float px_h = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_center_dialog_h"));
        float px_w = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_center_dialog_w"));
        setDialogWindowAttr(px_h, px_w);
    }
    /**
     * Same as setDialogWindowAttr but using the larger dimen resources.
     */
    public void setLargerDialogWindowAttr() {
        float px_h = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_larger_center_dialog_h"));
        float px_w = mContext.getResources().getDimension(InflaterUtils.getIdByName(mContext, "dimen", "jzyx_larger_center_dialog_w"));
        setDialogWindowAttr(px_h, px_w);
    }

    /** Sizes in pixels, as getDimension gives them. */
    public void setDialogWindowAttr(float px_h, float px_w) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The cast truncates, so 540.7 px becomes a 540 px window; call before or after show,
        // since setAttributes updates a visible window.
        lp.height = (int) px_h;
        lp.width = (int) px_w;
        window.setAttributes(lp);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialog calls onStop on dismiss, so this covers every close path, not just the click
        // listener.
        mIsShown = false;

    }

}
