/*
 * Drives a payment shown in a web dialog, with two result routes that both notify listeners.
 * payRequest hands an order string to the IpaynowPlugin, whose result arrives in
 * onIpaynowTransResult and passes through closeDialog. closeDialog reports successful purchases to
 * AnalyticsManager and calls the SDKListener. The page can also report results itself by calling
 * callback from JavaScript. setListener must be called before any result arrives, while
 * setPayParams and setPayAttr decide what closeDialog reports and whether a success closes the
 * dialog.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.zensatra.common.log.JLog;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.open.PayParams;
import com.zensatra.sdk.open.SDKListener;

import java.net.URLDecoder;
import java.util.HashMap;

public class XzzfPayClass extends CenterDialogClass implements ReceivePayResult{

    public static final String TAG = "XzzfPayClass";
    /**
     * With manual close, a success leaves the dialog open; automatic close is the default held in
     * mAttrTag.
     */
    public static final int ATTR_AUTO_CLOSE = 0;
    public static final int ATTR_MANUAL_CLOSE = 1;
    /**
     * These are internal codes for closeDialog and are separate from the plugin's response codes.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;
    private static final int RESULT_CANCEL = 2;
    private static XzzfPayClass mInstance;
    private Context mContext;
    private IpaynowPlugin mIpaynowplugin;
    private SDKListener mListener;
    private PayParams mPayParams;
    private int mAttrTag = ATTR_AUTO_CLOSE;

    /**
     * The plugin is initialised with the activity and configured here, once for each instance, so
     * getInstance shares this setup across callers.
     */
    public XzzfPayClass(Activity activity){
        super(activity);
        mContext = activity;
        mIpaynowplugin = IpaynowPlugin.getInstance().init(mActivity);
        mIpaynowplugin.unCkeckEnvironment();
    }

    /**
     * Later calls return the first instance and ignore their activity argument.
     */
    public static synchronized XzzfPayClass getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new XzzfPayClass(activity);
        }
        return mInstance;
    }

    public void setListener(SDKListener listener){
        mListener = listener;
    }

    public void setPayParams(PayParams parmas){
        mPayParams = parmas;
    }

    public void setPayAttr(int attrTag){
        mAttrTag = attrTag;
    }

    public void payRequest(String data){
        // This object is registered as the receiver before pay starts, so the plugin's result is
        // delivered to onIpaynowTransResult.
        mIpaynowplugin.setCallResultReceiver(this);
        mIpaynowplugin.pay(data);
    }

    /**
     * Example traces: "00" gives status "0" and a success; "03" gives "2", which reaches the
     * failure branch and logs respMsg; "01", "02" and any other code give "-1" and are handled as
     * a cancel.
     */
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;       //获取返回报文码
        String errorMsg = responseParams.respMsg;        //获取返回报文的错误信息

        String resultStatus = "-1";

        // map the plugin's response code to a result status
        if(respCode.equals("00")) {
            resultStatus = "0";
        }else if (respCode.equals("02")) {
            resultStatus = "-1";
        }else if (respCode.equals("01")){
            resultStatus = "-1";
        }else if (respCode.equals("03")){
            resultStatus = "2";
        } else {
            resultStatus = "-1";
        }

        if(resultStatus.equals("0") || resultStatus.equals("1")){
            closeDialog(RESULT_SUCCESS,"");
            JLog.d(TAG,"pay success");
        } else if(resultStatus.equals("-1")){
            closeDialog(RESULT_CANCEL,"pay cancel");
        } else {
            closeDialog(RESULT_FAIL,"");
            JLog.e(TAG,"pay fail: "+errorMsg);
        }
    }

    /**
     * On success with pay params set, the order details go to analytics first. Only in auto-close
     * mode is the dialog then dismissed and the listener told, so in manual mode this path does
     * not notify onPaySuccess. Without pay params, the listener is told but the dialog is not
     * dismissed.
     */
    private void closeDialog(int code,String msg){
        switch (code){
            case RESULT_SUCCESS:
                if(mPayParams != null){
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    map.put("Amount",mPayParams.getPrice());
                    map.put("ProductID",mPayParams.getProductId());
                    map.put("ProductName",mPayParams.getProductName());
                    map.put("ProductDesc",mPayParams.getProductDesc());
                    map.put("GameServerId",mPayParams.getServerId());
                    map.put("GameServerName",mPayParams.getServerName());
                    map.put("RoleId",mPayParams.getRoleId());
                    map.put("RoleName",mPayParams.getRoleName());
                    map.put("status",1);
                    JLog.d(TAG,"pay success now sumit analytics");
                    AnalyticsManager.pay(mContext,map);
                    if(mAttrTag == ATTR_AUTO_CLOSE){
                        mDialog.dismiss();
                        mListener.onPaySuccess();
                    }
                } else {
                    mListener.onPaySuccess();
                }
                break;
            // msg is what reaches onPayFail, and the plugin path passes an empty string.
            case RESULT_FAIL:
                mListener.onPayFail(msg);
                mDialog.dismiss();
                break;
            // The caller's cancel message is not forwarded, because onPayCancel takes no argument.
            case RESULT_CANCEL:
                mListener.onPayCancel();
                mDialog.dismiss();
                break;
            default:break;
        }
    }

    /**
     * Handles results posted by the page on the UI thread, and every branch acts only while the
     * dialog is showing. Code 200 notifies the dialog's listener, while 201 notifies the
     * SDKListener instead.
     */
    @JavascriptInterface
    public void callback(String data){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deData = URLDecoder.decode(data);
                JLog.d(TAG,"pay url decode " + deData);
                HashMap<String, Object> map = mGson.fromJson(deData,new TypeToken<HashMap<String, Object>>(){}.getType());
                int code = Integer.parseInt("" + map.get("statusCode"));
                String resultData = "" + map.get("data");
                JLog.d(TAG,"" + map.get("statusCode"));
                switch (code) {
                    case 200://pay success
                        if(mDialog.isShowing()) {
                            JLog.d(TAG,"pay success,dismiss dialog");
                            mDialog.getListener().onSuccess(resultData);
                            // In manual-close mode the dialog stays open after a success reported
                            // by the page.
                            if(mAttrTag == ATTR_AUTO_CLOSE){
                                mDialog.dismiss();
                            }
                        }
                        break;
                    case 201:
                        if(mDialog.isShowing()){
                            JLog.d(TAG,"pay success,dismiss dialog");
                            mListener.onPaySuccess();
                            mDialog.dismiss();
                        }
                        // falls through to the cancel check
                    case 301://pay cancel
                        // Reached both for 301 and after 201 falls through, and the showing check
                        // here decides whether the cancel listener also runs.
                        if(mDialog.isShowing()){
                            JLog.d(TAG,"pay cancel,dismiss dialog");
                            mDialog.getListener().onCancel(resultData);
                            mDialog.dismiss();
                        }
                        break;
                    default :
                        // Any code other than 200, 201 and 301 is a failure, and the numeric code
                        // is logged.
                        if(mDialog.isShowing()) {
                            JLog.e(TAG,"pay fail code:"+code);
                            mDialog.getListener().onFail(resultData);
                            mDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }
}
