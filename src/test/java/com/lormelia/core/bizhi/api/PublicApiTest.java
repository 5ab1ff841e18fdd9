/*
 * Drives the content API wrappers (love titles, lines and articles, study pieces, videos, the
 * weather video) and the CardPics card against the local test server, with AppData.init run before
 * each test. Every API call goes through call and await. These collect what the ApiDataCallback
 * receives and wait through RingJobsTest.waitFor until exactly one answer has arrived. Failure is
 * tested by pointing the base at a closed port, where the wrappers shown report error code -1.
 * apiVideo also runs its own HttpServer to serve a reply that lacks the list.
 */
package com.lormelia.core.bizhi.api;

import static org.junit.Assert.*;
import static com.lormelia.core.ring.RingJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.VideoInfo;
import com.lormelia.core.bizhi.info.VideoTypeInfo;
import com.lormelia.core.bizhi.love.*;
import com.lormelia.core.bizhi.ui.WallPaperActivity;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.model.WeatherVideoInfo;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.Screens;
import com.lormelia.xcalendar.card.CardPics;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PublicApiTest {

    @Rule
    public final Screens mScreens = new Screens();

    private static String sBase;
    private final Application mApp = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // The base is built once per class, but it is set again in setUp, because serverDown and
        // apiVideo repoint the property and nothing puts it back.
        sBase = "http://127.0.0.1:" + StandInServer.start(0);
    }

    @Before
    public void setUp() {
        System.setProperty(RequestUtil.KEY_API_BASE, sBase);
        ((AppData) mApp).init();
    }

    /**
     * call is a typed front for await: the cast through the raw Consumer lets each test name the
     * data type it expects, and a wrong type only surfaces as a ClassCastException where the value
     * is first used.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T call(Consumer<ApiDataCallback<T>> api) throws InterruptedException {
        return (T) await((Consumer) api);
    }

    /** The data given to onSuccess, or "error N" given to onError. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object await(Consumer<ApiDataCallback> api) throws InterruptedException {
        // Successes and errors go into one list, so a callback that fires twice, or fires both
        // methods, fails the size check below.
        List<Object> out = new ArrayList<>();
        api.accept(new ApiDataCallback() {
            public void onSuccess(Object data) { out.add(data); }
            public void onError(int code, String msg) { out.add("error " + code); }
        });
        // waitFor returns as soon as the list has one entry, so the size check only catches extra
        // answers that arrived by then.
        waitFor(() -> !out.isEmpty());
        assertEquals(1, out.size());
        return out.get(0);
    }

    /**
     * The port is freed when the try block ends, so later requests are refused until setUp or a
     * test sets the property again.
     */
    static void serverDown() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + s.getLocalPort());
        }
    }

    @Test
    public void apiLove() throws Exception {
        List<LoveInfo> titles = call(b -> ApiLove.getTitlsList("恋爱话术", "聊天技巧", 1, b));
        assertEquals(2, titles.size());
        assertEquals("如何避免冷场", titles.get(0).title);
        List<LoveTalkInfo> talks = call(b -> ApiLove.getLoveTalkList(1, b));
        assertEquals("你是我翻遍日历也想约的人。", talks.get(2).content);
        // getTitlsType builds the type list from the Context it is given, while getTitlsType2
        // fetches it from the server; the two lists must agree on the fourth entry.
        List<LoveTypeInfo> asset = call(b -> ApiLove.getTitlsType(mApp, b));
        List<LoveTypeInfo> served = call(ApiLove::getTitlsType2);
        assertEquals(4, served.size());
        assertEquals("约会邀请", served.get(2).type2);
        assertEquals(served.get(3).type2, asset.get(3).type2);
        String word = call(ApiLove::getLoveWords);
        // The server returns one of three lines; the pattern also rejects any double quote, so a
        // value still wrapped in JSON quotes fails.
        assertTrue(word.matches("(今天的风很温柔|我想把所有的好天气|余生很长)[^\"]*"));
        serverDown();
        assertEquals("error -1", await(b -> ApiLove.getTitlsList("恋爱话术", "聊天技巧", 1, b)));
    }

    @Test
    public void apiLoveArticle() throws Exception {
        List<LoveArticleInfo> list = call(b -> ApiLoveArticle.getArticlesList(0, 1, b));
        assertEquals(2, list.size());
        assertEquals("把时间花在成长上", list.get(0).intro);
        // The explicit <String> is needed because, inside assertTrue, the lambda gives call
        // nothing to infer T from.
        assertTrue(PublicApiTest.<String>call(b -> ApiLoveArticle.getArticlesInfo("a3", b)).contains("保持真诚"));
    }

    @Test
    public void apiLoveStudy() throws Exception {
        List<LoveStudyTypeInfo> types = call(b -> ApiLoveStudy.getStudyTypeList(1, b));
        assertEquals(12, types.get(1).id);
        // The study list is requested with the whole type object taken from the first reply, so
        // this step depends on the order of that reply.
        List<LoveStudyInfo> list = call(b -> ApiLoveStudy.getStudyList(types.get(1), 1, b));
        assertEquals("如何认识志同道合的人", list.get(0).title);
        assertTrue(PublicApiTest.<String>call(b -> ApiLoveStudy.getArticlesDetail("s2", b)).contains("从兴趣出发"));
        assertTrue(PublicApiTest.<String>call(b -> ApiLoveStudy.getArticlesInfo("s5", b)).contains("失恋后的自我修复"));
    }

    @Test
    public void apiVideo() throws Exception {
        List<VideoTypeInfo> types = call(ApiVideo::getVideoType);
        assertEquals("萌宠", types.get(2).name);
        List<VideoInfo> list = call(b -> ApiVideo.getVideoList(types.get(0).id, 0, 10, b));
        assertEquals(3, list.size());
        assertTrue(list.get(1).url.endsWith("wp502.mp4"));
        List<VideoInfo> hits = call(b -> ApiVideo.searchVideoList("樱花", 0, b));
        assertEquals("505", hits.get(0).id);
        serverDown();
        // A method reference fits here because getVideoType takes only the callback.
        assertEquals("error -1", await(ApiVideo::getVideoType));

        // replies without the list: an empty list
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] body = "{\"data\":{\"video\":{}}}".getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        s.start();
        try {
            System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + s.getAddress().getPort());
            assertEquals(0, PublicApiTest.<List<VideoInfo>>call(b -> ApiVideo.getVideoList(1, 0, 10, b)).size());
            assertEquals(0, PublicApiTest.<List<VideoInfo>>call(b -> ApiVideo.searchVideoList("樱花", 0, b)).size());
        } finally {
            // stop(0) in finally frees the port even when an assertion fails; the property keeps
            // pointing at it until the next setUp.
            s.stop(0);
        }
    }

    @Test
    public void weatherVideo() throws Exception {
        // The returned video URL ends with the same number that was passed in.
        WeatherVideoInfo info = call(b -> ApiWeather.getWeatherVideo(mApp, 101010100, b));
        assertTrue(info.videoUrl.endsWith("weather101010100.mp4"));
        serverDown();
        assertEquals("error -1", await(b -> ApiWeather.getWeatherVideo(mApp, 101010100, b)));
    }

    @Test
    public void cardPics() throws Exception {
        // The card sits in an activity started through Screens, so that the activities its clicks
        // start can be read from the host's shadow.
        Activity host = Screens.start(Activity.class);
        CardPics card = new CardPics(host);
        host.setContentView(card);
        card.setDate(new Date());
        GridView grid = card.findViewById(R.id.mMyGridView);
        // The grid fills only after setDate's request has returned, so the test waits for at least
        // four children and then requires exactly four.
        waitFor(() -> grid.getChildCount() >= 4);
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_rootview).getVisibility());
        assertEquals(4, grid.getChildCount());
        ImageInfo third = (ImageInfo) grid.getAdapter().getItem(2);
        assertTrue(third.thumbSmall.contains("/img/img02.png"));
        grid.getChildAt(2).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WallPaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped adapter item under the key info; assertSame checks
        // that it is that very object.
        assertSame(third, detail.getSerializableExtra("info"));
        card.findViewById(R.id.layout_title).performClick();
        assertEquals(WallPaperActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        boolean[] added = {false};
        // A tap on emptyText must reach the listener given to setAddClick.
        card.setAddClick(v -> added[0] = true);
        card.findViewById(R.id.emptyText).performClick();
        assertTrue(added[0]);
    }
}
