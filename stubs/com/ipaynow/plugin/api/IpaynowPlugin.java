// Stand-in for the ipaynow pay plugin, which no registry serves. No money can move here, so
// every pay is answered as unpaid ("02") on the main thread; empty order data answers "01".
// Only a test's own call to setNextResultForTest can make the next pay answer otherwise.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static IpaynowPlugin sInstance;
    // respCode for the next pay only; null means the normal answer
    private static volatile String sNextResult;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ReceivePayResult mReceiver;

    private IpaynowPlugin() {
    }

    public static synchronized IpaynowPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new IpaynowPlugin();
        }
        return sInstance;
    }

    // For tests only: the next pay answers respCode, then pays go back to unpaid.
    public static void setNextResultForTest(String respCode) {
        sNextResult = respCode;
    }

    public IpaynowPlugin init(Activity activity) {
        return this;
    }

    // There is no environment to check here.
    public void unCkeckEnvironment() {
    }

    public void setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
    }

    public void pay(String data) {
        final ReceivePayResult receiver = mReceiver;
        final ResponseParams result = new ResponseParams();
        String forced = sNextResult;
        sNextResult = null;
        if (data == null || data.trim().isEmpty()) {
            result.respCode = "01";
            result.errorCode = "empty_order";
            result.respMsg = "empty order";
        } else if (forced != null) {
            result.respCode = forced;
            result.errorCode = "";
            result.respMsg = "test result " + forced;
        } else {
            result.respCode = "02";
            result.errorCode = "unpaid";
            result.respMsg = "no payment was made";
        }
        if (receiver == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onIpaynowTransResult(result);
            }
        });
    }
}
