// Stand-in for MobTech SMSSDK (cn.smssdk): no SMS is sent. A code "sent" is a random 4-digit number
// written to the log (tag SMSSDK); only the last code sent to that number verifies. Events reach the
// handlers on the main Looper.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> sHandlers = new ArrayList<>();
    /** "country phone" → code sent. */
    private static final Map<String, String> sCodes = new HashMap<>();
    private static final Random sRandom = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static synchronized void unregisterAllEventHandler() {
        sHandlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        if (TextUtils.isEmpty(phone) || !phone.matches("\\d{5,20}")) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "手机号码格式错误"));
            return;
        }
        String code = String.format("%04d", sRandom.nextInt(10000));
        synchronized (SMSSDK.class) {
            sCodes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        // The data passed is always true. In MobTech's SDK this Boolean marks smart verification,
        // where the number passed without an SMS code, so a caller that reads it may skip the code
        // step.
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = sCodes.get(country + " " + phone);
        }
        if (sent == null) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(466, "请先获取验证码"));
        } else if (!sent.equals(code)) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        } else {
            synchronized (SMSSDK.class) {
                sCodes.remove(country + " " + phone);
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        }
    }

    private static Throwable error(int status, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("error", "verify failed");
            json.put("detail", detail);
        } catch (Exception ignored) {
        }
        return new Throwable(json.toString());
    }

    private static void post(int event, int result, Object data) {
        final List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(sHandlers);
        }
        // Events reach the handlers on the main thread here, but MobTech's SDK calls afterEvent
        // off the UI thread, so handler code should not rely on this.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler h : handlers) {
                h.afterEvent(event, result, data);
            }
        });
    }
}
