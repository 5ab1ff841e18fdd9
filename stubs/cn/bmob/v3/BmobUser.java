// Stand-in for the Bmob cloud SDK (cn.bmob.v3): a user of the "_User" table, kept on the device by
// BmobStore. Sign-up refuses a taken name (202), log-in a wrong name or password (101); the signed-in
// user is remembered until logOut. New users get the next numeric userId, the app's own user number.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * User names, passwords and third-party identities are checked against the rows on the device. The
 * password is kept in the row as plain text and compared directly, whereas the real SDK sends it
 * to the Bmob server, which does these checks.
 */
public class BmobUser extends BmobObject {

    private String username;
    private String password;
    private String mobilePhoneNumber;
    private Boolean mobilePhoneNumberVerified;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(Boolean mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    /** Creates the user and signs it in; the listener gets the stored user. */
    public <T> void signUp(SaveListener<T> listener) {
        BmobException e = BmobStore.checkInit();
        T user = null;
        if (e == null && (isEmpty(username) || isEmpty(password))) {
            e = new BmobException(304, "username or password is null.");
        }
        if (e == null) {
            synchronized (BmobStore.class) {
                if (!BmobStore.find(BmobStore.USER_TABLE, Collections.singletonMap("username", username)).isEmpty()) {
                    e = new BmobException(202, "username '" + username + "' already taken.");
                } else {
                    JsonObject row = BmobStore.GSON.toJsonTree(this).getAsJsonObject();
                    insertUser(row);
                    setObjectId(row.get("objectId").getAsString());
                    Class<?> cls = BmobStore.typeArgument(listener, SaveListener.class);
                    user = BmobStore.toObject(row, cls != null ? cls : getClass());
                }
            }
        }
        deliver(listener == null ? null : (r, err) -> listener.done(r, err), user, e);
    }

    public static <T> void loginByAccount(String account, String password, LogInListener<T> listener) {
        BmobException e = BmobStore.checkInit();
        T user = null;
        if (e == null) {
            JsonObject found = null;
            for (String key : new String[]{"username", "mobilePhoneNumber"}) {
                for (JsonObject row : BmobStore.find(BmobStore.USER_TABLE, Collections.singletonMap(key, account))) {
                    JsonElement pwd = row.get("password");
                    if (found == null && pwd != null && pwd.getAsString().equals(password)) {
                        found = row;
                    }
                }
            }
            if (found == null) {
                e = new BmobException(101, "username or password incorrect.");
            } else {
                BmobStore.setCurrentUserId(found.get("objectId").getAsString());
                Class<?> cls = BmobStore.typeArgument(listener, LogInListener.class);
                user = BmobStore.toObject(found, cls != null ? cls : BmobUser.class);
            }
        }
        deliver(listener == null ? null : (r, err) -> listener.done(r, err), user, e);
    }

    /** Signs in (creating the user on first use) with a social platform's authorization. */
    public static void loginWithAuthData(BmobThirdUserAuth auth, LogInListener<JSONObject> listener) {
        BmobException e = BmobStore.checkInit();
        JSONObject result = null;
        if (e == null) {
            JsonObject row = null;
            synchronized (BmobStore.class) {
                for (JsonObject r : BmobStore.all(BmobStore.USER_TABLE)) {
                    JsonObject authData = r.getAsJsonObject("authData");
                    if (authData != null && authData.has(auth.snsType)
                            && auth.userId.equals(authData.getAsJsonObject(auth.snsType).get("openid").getAsString())) {
                        row = r;
                    }
                }
                JsonObject platform = new JsonObject();
                platform.addProperty("openid", auth.userId);
                platform.addProperty("access_token", auth.accessToken);
                platform.addProperty("expires_in", auth.expiresIn);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("username", BmobStore.newObjectId());
                    row.add("authData", new JsonObject());
                    row.getAsJsonObject("authData").add(auth.snsType, platform);
                    insertUser(row);
                } else {
                    row.getAsJsonObject("authData").add(auth.snsType, platform);
                    BmobStore.put(BmobStore.USER_TABLE, row);
                    BmobStore.setCurrentUserId(row.get("objectId").getAsString());
                }
            }
            try {
                result = new JSONObject(BmobStore.publicRow(row).toString());
            } catch (Exception ex) {
                e = new BmobException(-1, ex.getMessage());
            }
        }
        deliver(listener == null ? null : (r, err) -> listener.done(r, err), result, e);
    }

    /** The signed-in user as the given class, or null. */
    public static <T> T getCurrentUser(Class<T> cls) {
        JsonObject row = BmobStore.get(BmobStore.USER_TABLE, BmobStore.currentUserId());
        return row == null ? null : BmobStore.toObject(row, cls);
    }

    /** The signed-in user's row as JSON text. */
    public static void fetchUserJsonInfo(FetchUserInfoListener<String> listener) {
        BmobException e = BmobStore.checkInit();
        JsonObject row = e == null ? BmobStore.get(BmobStore.USER_TABLE, BmobStore.currentUserId()) : null;
        if (e == null && row == null) {
            e = new BmobException(9024, "请先登录");
        }
        String json = row == null ? null : BmobStore.publicRow(row).toString();
        deliver(listener == null ? null : (r, err) -> listener.done(r, err), json, e);
    }

    public static void updateCurrentUserPassword(String oldPwd, String newPwd, UpdateListener listener) {
        BmobException e = BmobStore.checkInit();
        if (e == null) {
            JsonObject row = BmobStore.get(BmobStore.USER_TABLE, BmobStore.currentUserId());
            if (row == null) {
                e = new BmobException(9024, "请先登录");
            } else if (!row.has("password") || !row.get("password").getAsString().equals(oldPwd)) {
                e = new BmobException(210, "old password incorrect.");
            } else {
                JsonObject fields = new JsonObject();
                fields.addProperty("password", newPwd);
                e = BmobStore.update(BmobStore.USER_TABLE, row.get("objectId").getAsString(), fields);
            }
        }
        final BmobException error = e;
        BmobStore.post(() -> listener.done(error));
    }

    public static void logOut() {
        BmobStore.setCurrentUserId(null);
    }

    /** Stores a new user row with a fresh objectId and the next userId, and signs it in. */
    private static void insertUser(JsonObject row) {
        int maxUserId = 0;
        List<JsonObject> users = BmobStore.all(BmobStore.USER_TABLE);
        for (JsonObject u : users) {
            if (u.has("userId") && u.get("userId").isJsonPrimitive()) {
                maxUserId = Math.max(maxUserId, u.get("userId").getAsInt());
            }
        }
        // The real server fills in no userId, so this stub numbers new users itself: one above the
        // highest stored userId. The first user gets 1, and with users 1 and 4 stored, the next
        // gets 5. A positive userId already set in the row is kept.
        if (!row.has("userId") || row.get("userId").getAsInt() <= 0) {
            row.addProperty("userId", maxUserId + 1);
        }
        String id = BmobStore.newObjectId();
        row.addProperty("objectId", id);
        row.addProperty("createdAt", BmobStore.now());
        row.addProperty("updatedAt", BmobStore.now());
        BmobStore.put(BmobStore.USER_TABLE, row);
        BmobStore.setCurrentUserId(id);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private interface Result<R> {
        void done(R result, BmobException e);
    }

    private static <R> void deliver(Result<R> listener, R result, BmobException e) {
        if (listener != null) {
            BmobStore.post(() -> listener.done(e == null ? result : null, e));
        }
    }

    /** A social platform's authorization: snsType "qq", "weibo" or "weixin". */
    public static class BmobThirdUserAuth {
        final String snsType;
        final String accessToken;
        final String expiresIn;
        final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }
    }
}
