// Stand-in for the WeChat SDK share service (com.tencent.mm.sdk): the handle the app registers
// and sends share requests through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
