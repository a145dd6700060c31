// Stand-in for the Alipay SDK sign-in (com.alipay.sdk.app.AuthTask): the Alipay app would show the
// sign-in request the app's server made (authInfo) and answer with the user's Alipay id and a
// one-time auth code. There is no Alipay app here: the device keeps one Alipay id of its own, and
// each agreed request gets a new code. An empty request is refused with an empty answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** "user_id" and "auth_code" of the signed-in user; both absent when authInfo is empty. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        if (authInfo == null || authInfo.isEmpty()) {
            return result;
        }
        SharedPreferences account = activity.getSharedPreferences("alipay_account", Context.MODE_PRIVATE);
        String userId = account.getString("user_id", "");
        if (userId.isEmpty()) {
            userId = String.format(Locale.ROOT, "2088%012d", Math.abs(new Random().nextLong() % 1000000000000L));
            account.edit().putString("user_id", userId).commit();
        }
        result.put("user_id", userId);
        result.put("auth_code", UUID.randomUUID().toString().replace("-", ""));
        return result;
    }
}
