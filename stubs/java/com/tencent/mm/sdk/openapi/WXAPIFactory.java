// Stand-in for the WeChat SDK share service (com.tencent.mm.sdk): there is no WeChat app here, so
// the handle sends nothing and answers false; it keeps the last request it was given in lastRequest
// so that a test can see what the app would have shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    public static volatile SendMessageToWX.Req lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                lastRequest = req;
                return false;
            }
        };
    }
}
