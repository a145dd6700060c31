/*
 * Stands in for the backend's app endpoints: device login with the splash ad, the agreement, privacy
 * and about pages, app info, the service code, download links, the share list and the speech token.
 * Settings come from data/app.json, pages from data/<filename>.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppApi {
    /** The speech token handed out while the server runs. */
    private static final String SPEECH_TOKEN = "local." + UUID.randomUUID();

    private AppApi() {
    }

    public static void register() {
        Backend.signed("v3/Serve/userlogin2", AppApi::login);
        Backend.signed("v3/Ufiles/gethtml", p -> List.of(Backend.data(p.get("filename"))));
        Backend.signed("v3/Serve/appinfo", p -> {
            JSONObject version = app().getJSONObject("version");
            return Arrays.asList(version.getIntValue("code"), version.getString("name"),
                    downloadUrl(version.getString("file")), version.getString("note"));
        });
        Backend.signed("v3/Serve/servicecode", p -> {
            // the code the app made up is kept, so customer service can find the user by it
            Store.User user = Store.of(p);
            user.put("servicecode", p.getOrDefault("servcode", ""));
            return Arrays.asList(p.getOrDefault("servcode", ""), user.id);
        });
        Backend.signed("v3/Ufiles/getdownloadurl", p -> List.of(downloadUrl(p.getOrDefault("filename", ""))));
        Backend.form("index.php/api/app_share", p -> JSON.toJSONString(app().getJSONArray("shares")));
        Backend.form("index.php/api/get_baidu_access_token", p -> JSON.toJSONString(Map.of("content", SPEECH_TOKEN)));
    }

    /** [userId, totalCount, unitIndex, bookTitle, publisher, finished, ads, -, shareUrl, shareText] */
    private static List<?> login(Map<String, String> p) throws IOException {
        String deviceId = p.getOrDefault("deviceid", "");
        if (deviceId.isEmpty()) {
            throw new Backend.Refused(1, "设备信息无效");
        }
        Store.User user = Store.login(deviceId);
        JSONObject app = app();
        List<?> ads = "1".equals(p.get("advs")) ? app.getJSONArray("ads") : Collections.emptyList();
        return Arrays.asList(user.id, 0, 0, "", "", PayApi.paid(user) ? 1 : 0, ads, "",
                app.getString("shareUrl"), app.getString("shareText"));
    }

    /** Served by the media host as a placeholder chosen by the file's extension. */
    static String downloadUrl(String filename) {
        return "http://media.example/v3/Ufiles/download?filename=" + URLEncoder.encode(filename, StandardCharsets.UTF_8);
    }

    private static JSONObject app() throws IOException {
        return (JSONObject) Backend.json("app.json");
    }
}
