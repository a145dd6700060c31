// Stand-in for the WeChat SDK share service (com.tencent.mm.sdk): a share request.
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req {
        // Send to a chat (rather than to the timeline).
        public static final int WXSceneSession = 0;

        public String transaction;
        public int scene;
        public WXMediaMessage message;
    }
}
