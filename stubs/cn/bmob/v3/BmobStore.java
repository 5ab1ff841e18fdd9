// Stand-in for the Bmob cloud SDK (cn.bmob.v3): the "cloud" kept on the device. Each table is one
// SharedPreferences file "bmob_<table>" (objectId → the row as JSON); the current user's objectId is in
// "bmob_session". Tables are named after the class (users: "_User"). Operations run at once; results
// reach the listener on the main Looper as the real SDK delivers them.
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Every table and the session live in SharedPreferences, and each read or write is finished on the
 * calling thread before the call returns. Only the listener call is posted to the main Looper, so
 * a row that was just saved can already be found before its listener runs. In the real SDK, calls
 * go to the Bmob server in the background.
 */
final class BmobStore {

    static final String USER_TABLE = "_User";
    static final Gson GSON = new Gson();
    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();
    private static Context sContext;

    static synchronized void init(Context context) {
        sContext = context;
    }

    /** The error every call gets before Bmob.initialize, as in the real SDK. */
    static synchronized BmobException checkInit() {
        return sContext == null ? new BmobException(9001, "Application Id为空，请初始化.") : null;
    }

    static String tableOf(Class<?> cls) {
        return BmobUser.class.isAssignableFrom(cls) ? USER_TABLE : cls.getSimpleName();
    }

    private static SharedPreferences prefs(String name) {
        return sContext.getSharedPreferences("bmob_" + name, Context.MODE_PRIVATE);
    }

    static synchronized JsonObject get(String table, String objectId) {
        if (sContext == null || objectId == null) {
            return null;
        }
        String json = prefs(table).getString(objectId, null);
        return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    static synchronized List<JsonObject> all(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (Object json : prefs(table).getAll().values()) {
            rows.add(JsonParser.parseString(json.toString()).getAsJsonObject());
        }
        return rows;
    }

    static synchronized void put(String table, JsonObject row) {
        prefs(table).edit().putString(row.get("objectId").getAsString(), row.toString()).commit();
    }

    static synchronized boolean remove(String table, String objectId) {
        SharedPreferences p = prefs(table);
        if (objectId == null || !p.contains(objectId)) {
            return false;
        }
        p.edit().remove(objectId).commit();
        return true;
    }

    /** Writes the set fields into the stored row; null on success. A user name must stay unique (202). */
    static synchronized BmobException update(String table, String objectId, JsonObject fields) {
        JsonObject row = get(table, objectId);
        if (row == null) {
            return new BmobException(101, "object not found for " + objectId + ".");
        }
        if (USER_TABLE.equals(table) && fields.has("username")) {
            String name = fields.get("username").getAsString();
            for (JsonObject other : find(table, Collections.singletonMap("username", name))) {
                if (!other.get("objectId").getAsString().equals(objectId)) {
                    return new BmobException(202, "username '" + name + "' already taken.");
                }
            }
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (!field.getKey().equals("objectId") && !field.getKey().equals("createdAt")) {
                row.add(field.getKey(), field.getValue());
            }
        }
        row.addProperty("updatedAt", now());
        put(table, row);
        return null;
    }

    /** The rows whose every key equals its value (a missing key equals null). */
    static List<JsonObject> find(String table, Map<String, ?> where) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : all(table)) {
            boolean match = true;
            for (Map.Entry<String, ?> w : where.entrySet()) {
                JsonElement have = row.has(w.getKey()) ? row.get(w.getKey()) : JsonNull.INSTANCE;
                JsonElement want = w.getValue() == null ? JsonNull.INSTANCE : GSON.toJsonTree(w.getValue());
                if (!have.equals(want)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    static String newObjectId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * createdAt and updatedAt come from the device clock and its default time zone here, whereas
     * the real service sets them on the server.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static synchronized String currentUserId() {
        return sContext == null ? null : prefs("session").getString("objectId", null);
    }

    static synchronized void setCurrentUserId(String objectId) {
        if (sContext != null) {
            prefs("session").edit().putString("objectId", objectId).commit();
        }
    }

    /** A row as the server returns it: without the password. */
    static JsonObject publicRow(JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.remove("password");
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T toObject(JsonObject row, Class<?> cls) {
        return (T) GSON.fromJson(publicRow(row), cls);
    }

    /** The type argument of an anonymous listener subclass such as new FindListener<ShiftTeam>(){}. */
    static Class<?> typeArgument(Object listener, Class<?> listenerClass) {
        Class<?> c = listener.getClass();
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == listenerClass) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
