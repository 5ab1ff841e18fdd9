/*
 * Checks RequestUtil against a local HTTP server that StandInServer starts once for the whole
 * class. Each test points the system property KEY_API_BASE at a base address, and RequestUtil
 * sends requests there, even though each request's URL names a different host. call sends one
 * request and pumps the main looper until the ApiCallback receives its text. A listening server
 * must answer both GET and POST with the data the assertions read. A closed port or an error
 * status must still complete, with empty text.
 */
package com.dravovo.mdroid.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.RequestParams;
import org.xutils.x;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestUtilTest {

    private static int sPort;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; start returns the port it actually bound, and
        // every test builds its base from it.
        sPort = StandInServer.start(0);
    }

    @Before
    public void initXUtils() {
        // Each test gets a fresh Robolectric application, which has to be handed to xUtils before
        // RequestUtil issues anything.
        x.Ext.init((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void clearBase() {
        // Clearing the property after each test stops a base set by one test, such as the closed
        // port below, from leaking into the next one.
        System.clearProperty(RequestUtil.KEY_API_BASE);
    }

    @Test
    public void requestReachesServerWithItsParameters() throws Exception {
        System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + sPort);
        // GET with query parameters: second page of one ring category, one ring per page
        RequestParams get = new RequestParams("http://api.kuyinyun.com:80/p/q_colres?a=KUYIN_APP_ID");
        get.addQueryStringParameter("id", 317133);
        get.addQueryStringParameter("px", 1);
        get.addQueryStringParameter("ps", 1);
        // getJsonString pulls the "data" field out of the reply, which here is a JSON array; with
        // a page size of one it must hold exactly one ring.
        JSONArray rings = new JSONArray(RequestUtil.getJsonString(call(false, get), "data"));
        assertEquals(1, rings.length());
        assertEquals("晴天心情", rings.getJSONObject(0).getString("title"));
        // POST with form parameters
        RequestParams post = new RequestParams("http://chatapp.tdzsapp.com:80/api/youaskianswer/category");
        post.addBodyParameter("time", 2);
        JSONArray types = new JSONArray(RequestUtil.getJsonString(call(true, post), "data"));
        assertEquals("表白技巧", types.getJSONObject(0).getString("name"));
    }

    @Test
    public void failedRequestCompletesWithEmptyText() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once leaves a port that nothing listens on, so
        // the request that follows is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + closed);
        assertEquals("", call(false, new RequestParams("http://erge.7toutiao.com/child/v2/index/recommends")));
        // an HTTP error status is a failure too
        System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + sPort);
        // The server answers this path with an error status; the callback still completes, and
        // gets "" rather than null, just as for a refused connection.
        assertEquals("", call(true, new RequestParams("http://erge.7toutiao.com/no/such/path")));
    }

    /** Sends the request and runs the main looper until the callback has the answer (10 s at most). */
    private static String call(boolean post, RequestParams params) throws InterruptedException {
        // A one-element array lets the anonymous callback store a value that the enclosing method
        // can read; null means no answer yet.
        String[] result = new String[1];
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onComplete(String data) {
                result[0] = data;
            }
        };
        if (post) {
            RequestUtil.request(params, callback);
        } else {
            RequestUtil.requestGet(params, callback);
        }
        // The loop idles the Robolectric main looper so that a posted callback can run, and sleeps
        // 10 ms between rounds while the request is in flight; on timeout it returns null, which
        // no assertion accepts.
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result[0];
    }
}
