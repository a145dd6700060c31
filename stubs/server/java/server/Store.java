/*
 * Per-user state of the backend replacement, in memory while the server runs. A device login gives
 * each device id one user id; area files keep their own values per user with
 * user.get("records", ArrayList::new) and the like; the favourite words, which several areas share,
 * are user.favorites().
 */
package server;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class Store {
    public static final class User {
        public final int id;
        public volatile String deviceId = "";
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        User(int id) {
            this.id = id;
        }

        /** The value kept under key, made by init the first time. */
        @SuppressWarnings("unchecked")
        public <T> T get(String key, Supplier<T> init) {
            return (T) values.computeIfAbsent(key, k -> init.get());
        }

        public void put(String key, Object value) {
            values.put(key, value);
        }

        /** The user's favourite words as word ids, oldest first: the word pages add and remove, the word book lists. */
        public Set<String> favorites() {
            return get("favorites", () -> Collections.synchronizedSet(new LinkedHashSet<>()));
        }
    }

    private static final Map<Integer, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> DEVICES = new ConcurrentHashMap<>();
    private static int lastId = 10000;

    private Store() {
    }

    /** The user of this device, made at its first login. */
    public static synchronized User login(String deviceId) {
        User user = DEVICES.get(deviceId);
        if (user == null) {
            user = user(lastId + 1);
            user.deviceId = deviceId;
            DEVICES.put(deviceId, user);
        }
        return user;
    }

    /** The user under this id; an id not seen yet (kept by the app from an earlier run) gets a new record. */
    public static synchronized User user(int id) {
        lastId = Math.max(lastId, id);
        return USERS.computeIfAbsent(id, User::new);
    }

    /** The user a request names: "userid" (signed calls) or "user_id" (form calls). */
    public static User of(Map<String, String> p) {
        return user(Backend.toInt(p.containsKey("userid") ? p.get("userid") : p.get("user_id")));
    }
}
