/*
 * Starts a WeChat login request as soon as the activity is created and returns the outcome to the
 * activity that launched it. onCreate builds the API handle from the "appId" intent extra and
 * sends the auth request. WeChat's reply comes back through onNewIntent, which hands the intent to
 * handleIntent so that onReq or onResp runs. Both callbacks finish the activity. api is set only
 * in onCreate and used in onNewIntent, so creation must come first.
 */
package com.zensatra.bjjbjjhbb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI api;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Only API level 26 keeps the orientation it was given; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A missing "appId" extra passes null as the app id. The true flag asks the SDK to check
        // the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(this, getIntent().getStringExtra("appId"), true);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        // WeChat sends the state back unchanged in its response, so the reply can be matched to
        // this request.
        req.state = "jzsdk_wx";
        api.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
        // The switch has only a default branch, so every incoming request just closes the
        // activity.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "授权已拒绝", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, "不支持授权", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only auth responses carry a code. Any other successful response type finishes
                // without setResult, so the caller gets the default cancelled result.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    Intent i = new Intent();
                    i.putExtra("code", code);
                    // 200 is a custom result code, not RESULT_OK, so callers must check for 200.
                    setResult(200, i);
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                break;
        }
        // Each outcome ends here, which returns control and any result to the launching activity.
        finish();
    }
}
