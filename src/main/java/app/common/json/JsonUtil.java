package app.common.json;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/** JSON through fastjson. */
public class JsonUtil {
    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        List<T> list = JSON.parseArray(json, clazz);
        return list == null ? null : new ArrayList<>(list);
    }

    /** A JSON array gives an ArrayList of clazz, an object gives one clazz. */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<?> clazz) {
        if (json != null && json.trim().startsWith("[")) {
            return (T) parseList(json, clazz);
        }
        return (T) JSON.parseObject(json, clazz);
    }

    /** The parsed JSON (JSONObject or JSONArray), or null when the text is not JSON. */
    public static Object parse(String json) {
        try {
            return JSON.parse(json);
        } catch (Exception e) {
            return null;
        }
    }
}
