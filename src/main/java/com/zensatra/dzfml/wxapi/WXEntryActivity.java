/*
 * Runs one authorization round trip through the Open SDK's IWXAPI. onCreate builds the API for the
 * app id passed in the "appId" extra and sends a SendAuth request at once. The reply arrives
 * through onNewIntent, where handleIntent hands it to onReq or onResp, and both end by finishing
 * the activity. Only a successful auth response sets a result, code 200 with the auth code in the
 * "code" extra. Any other outcome leaves the caller the default cancelled result.
 */
package com.zensatra.dzfml.wxapi;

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
    private Context mContext;
    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = WXEntryActivity.this;
        // Portrait is forced on every API level except 26, where the requested orientation is left
        // as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O )
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String appId=getIntent().getStringExtra("appId");
        api = WXAPIFactory.createWXAPI(this, appId, true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "jzsdk_wx";
        api.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored before it is handled so getIntent reflects the reply; api must
        // already exist from onCreate.
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {

            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
                    String code = ((SendAuth.Resp)resp).code;
                    Intent intent =new Intent();
                    intent.putExtra("code",code);
                    // 200 is a custom result code, not RESULT_OK, so callers must compare against
                    // 200 to read the code.
                    setResult(200,intent);
                    Toast.makeText(mContext,"授权成功",Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(mContext,"取消授权",Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(mContext,"授权已拒绝",Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(mContext,"不支持授权",Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(mContext,"授权失败",Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
    }
}
