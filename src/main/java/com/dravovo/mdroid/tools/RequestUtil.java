/*
 * Sends xUtils GET or POST requests and passes the response text to an ApiCallback, with an empty
 * string on error or cancellation. Before a request is sent, a system property may replace the
 * URL's scheme, host and port while keeping the path and query. A helper reads one key of a JSON
 * response as text.
 */
package com.dravovo.mdroid.tools;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求 (xUtils3)
 */
public class RequestUtil {

    /**
     * 系统属性: 设置后(如 http://127.0.0.1:8080)所有请求都发到这个地址, 路径和参数不变
     */
    public static final String KEY_API_BASE = "xcalendar.api.base";

    /**
     * 按 xcalendar.api.base 改写地址的协议、主机和端口; 未设置时原样返回
     */
    public static String getUrl(String url) {
        String base = System.getProperty(KEY_API_BASE);
        // A URL without "://" cannot be split into origin and path, so it is returned unchanged,
        // just as when the property is unset or empty.
        int start = url == null ? -1 : url.indexOf("://");
        if (base == null || base.equals("") || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // A space left in an address would break the request line on its way to the base.
        return base + url.substring(end).replace(" ", "%20");
    }

    /**
     * POST 请求
     */
    public static void request(RequestParams params, ApiCallback callback) {
        send(HttpMethod.POST, params, callback);
    }

    /**
     * GET 请求
     */
    public static void requestGet(RequestParams params, ApiCallback callback) {
        send(HttpMethod.GET, params, callback);
    }

    private static void send(HttpMethod method, RequestParams params, final ApiCallback callback) {
        params.setUri(getUrl(params.getUri()));
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onComplete(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.e(ex.getMessage());
                // isOnCallback: 异常来自 onSuccess 里的回调本身, 不再回调一次
                if (!isOnCallback) {
                    callback.onComplete("");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onComplete("");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 取 JSON 对象中 key 的值: 字符串原样, 数组/对象为其 JSON 文本, 没有或解析失败时为 ""
     */
    public static String getJsonString(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            // JSONObject.NULL is how a JSON null is represented, so a key set to null gives ""
            // rather than the text "null".
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
