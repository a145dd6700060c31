// Stand-in for the WeChat SDK sign-in (com.tencent.mm.sdk, SendAuth): the WeChat app would ask the
// user to agree and hand back a one-time code, which the app's server exchanges for the user's
// openid. There is no WeChat app here, so the sign-in is agreed at once and a new code is made.
package com.tencent.mm.sdk.modelmsg;

import android.content.Context;

import java.util.UUID;

public final class SendAuth {
    private SendAuth() {
    }

    /** The one-time code of an agreed sign-in, new on every call. */
    public static String signIn(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
