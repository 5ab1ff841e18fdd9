/*
 * Exercises the ring (ringtone) features under Robolectric against a local HTTP server. The tests
 * cover the category and rank list screens, the offline empty view and its reload, tap-to-preview,
 * the alarm and set-ring buttons, the list hosted as a fragment, and the parsing of the other ring
 * API calls. Before each test, setUp points the app's API base at the server and re-initialises
 * AppData. Every asynchronous result is polled through waitFor, which WeatherJobsTest also
 * imports. Screens registers each started screen so that it is torn down after the test.
 */
package com.lormelia.core.ring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.R;
import com.lormelia.core.ui.remind.AlarmAddActivity;
import com.lormelia.xcalendar.AppData;

import com.lormelia.xcalendar.Screens;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RingJobsTest {

    @Rule
    public final Screens mScreens = new Screens();

    /**
     * Static, so the server starts only on the first setUp and every later test in the JVM reuses
     * the same base URL.
     */
    private static String sBase;
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        if (sBase == null) sBase = "http://127.0.0.1:" + StandInServer.start(0);
        // AudioPlayUtils is a singleton, so a preview left playing by an earlier test is stopped
        // here and isPlaying assertions start from a stopped player.
        AudioPlayUtils.getInstance().stop();
        System.setProperty(RequestUtil.KEY_API_BASE, sBase);
        ((AppData) mApp).init();
    }

    /** Runs the main looper on (20 ms a step, wall clock too) until done, for at most 10 s. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper clock 20 ms and also sleeps 20 ms of real time, because
        // server replies arrive on other threads in wall time while the handlers they post need
        // looper time. Ten seconds is roughly 500 passes. On timeout it returns false rather than
        // throwing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // idleFor also runs tasks posted with a delay that falls due within the next 20 ms of
            // looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /**
     * openRingList only records an intent on the application, so the intent is taken back with
     * getNextStartedActivity and built by Screens, which also destroys the screen after the test.
     */
    private RecyclerView open(RingTypeInfo type) {
        RingPageUtils.openRingList(mApp, type);
        return Screens.start(RingListActivity.class, shadowOf(mApp).getNextStartedActivity()).findViewById(R.id.rv_list);
    }

    /**
     * Returns null while the position has no bound holder (not yet loaded or off screen), which
     * lets callers poll for it.
     */
    static View row(RecyclerView rv, int pos) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /**
     * Null-safe at each step, so it can sit inside a waitFor predicate before the list has loaded
     * without throwing.
     */
    static String text(RecyclerView rv, int pos, int id) {
        TextView v = row(rv, pos) == null ? null : row(rv, pos).findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /**
     * The one-element list is an effectively final holder that the anonymous callback can fill.
     * Only the first success is returned, any onError fails the test, and the wait is bounded by
     * waitFor's 10 s.
     */
    static List<RingInfo> call(Consumer<ApiDataCallback<List<RingInfo>>> api) throws InterruptedException {
        List<List<RingInfo>> out = new ArrayList<>();
        api.accept(new ApiDataCallback<List<RingInfo>>() {
            public void onSuccess(List<RingInfo> data) { out.add(data); }
            public void onError(int code, String msg) { fail(); }
        });
        assertTrue(waitFor(() -> !out.isEmpty()));
        return out.get(0);
    }

    @Test
    public void listsCategoryAndRankRingsEmptyViewReloads() throws Exception {
        // This category returns two rings, so the title appearing at position 1 means the whole
        // page has been bound.
        RecyclerView rv = open(ApiRing.HomeBannerTypeList[2]);
        assertTrue(waitFor(() -> "鸟鸣清晨".equals(text(rv, 1, R.id.tv_title))));
        assertEquals("起床号", text(rv, 0, R.id.tv_title));
        assertEquals("20秒", text(rv, 0, R.id.tv_time));
        // The play count is shown in units of ten thousand with a w suffix, and the duration with
        // a 秒 (seconds) suffix.
        assertEquals("2.6w", text(rv, 0, R.id.tv_count));
        // A page shorter than the page size adds no footer row, so the count equals the number of
        // rings.
        assertEquals(2, rv.getAdapter().getItemCount()); // short page: no load-more footer
        RecyclerView rank = open(ApiRing.RingRankList[3]); // 周榜
        assertTrue(waitFor(() -> "起床号".equals(text(rank, 0, R.id.tv_title))));
        assertEquals("闹钟精选", text(rank, 0, R.id.tv_singer));
        // The rank page shows the singer line, and this rank list holds four rings.
        assertEquals(4, rank.getAdapter().getItemCount());

        ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be restored before the reload; setting it to null
        // makes the app see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView off = open(ApiRing.HomeBannerTypeList[2]);
        // Offline, the list shows a single empty row whose text is 请检查网络 (check the network).
        assertTrue(waitFor(() -> "请检查网络".equals(text(off, 0, R.id.emptyText))));
        // Connectivity must be back before the click, or the reload would hit the empty view
        // again.
        shadowOf(cm).setActiveNetworkInfo(online);
        ((ViewGroup) row(off, 0)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> "鸟鸣清晨".equals(text(off, 1, R.id.tv_title))));
    }

    @Test
    public void tapPreviewsAndStops() throws Exception {
        // Gives every data source a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and play any ring URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView rv = open(ApiRing.HomeBannerTypeList[2]);
        assertTrue(waitFor(() -> row(rv, 1) != null));
        row(rv, 0).performClick();
        // Playback starts synchronously on the tap, before any looper time passes.
        assertTrue(AudioPlayUtils.getInstance().isPlaying());
        // The tapped row is re-bound with its tools panel open, so the test waits for the new
        // state.
        assertTrue(waitFor(() -> row(rv, 0).findViewById(R.id.layout_tools).getVisibility() == View.VISIBLE));
        ImageView icon = row(rv, 0).findViewById(R.id.iv_paly_statue);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        // Only the tapped row expands; the other rows keep their tools hidden.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.layout_tools).getVisibility());
        // A second tap on the playing row stops the preview.
        row(rv, 0).performClick();
        assertFalse(AudioPlayUtils.getInstance().isPlaying());
    }

    @Test
    public void alarmButtonDownloadsAndAlarmScreenShowsRing() throws Exception {
        // Granted so the download can write into the public Music directory.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlarmAddActivity alarm = Screens.start(AlarmAddActivity.class);
        // The list is opened from the alarm screen, so the list's intent is recorded on that
        // activity's shadow rather than on the application's.
        RingPageUtils.openRingList(alarm, ApiRing.HomeBannerTypeList[2]);
        RingListActivity ring = Screens.start(RingListActivity.class,
                shadowOf(alarm).getNextStartedActivity());
        RecyclerView rv = ring.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> row(rv, 1) != null));
        row(rv, 1).findViewById(R.id.btn_alarm).performClick();
        // The alarm button downloads the ring and then finishes the list screen; finishing is the
        // signal that the download has completed.
        assertTrue(waitFor(ring::isFinishing));
        // The alarm screen shows 铃声, four spaces, then the downloaded file name.
        assertEquals("铃声    ring13.wav", ((TextView) alarm.findViewById(R.id.tv_ring)).getText().toString());
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // A canonical WAV header is 44 bytes, so a longer file means audio data was written after
        // it.
        assertTrue(new File(music, "ring13.wav").length() > 44);
    }

    @Test
    public void setRingAsksForSettingsThenSetsTheRingtone() throws Exception {
        AppOpsManager ops = mApp.getSystemService(AppOpsManager.class);
        // With the write-settings app op denied, tapping set-ring first raises a dialog instead of
        // setting the ringtone.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_ERRORED);
        RecyclerView rv = open(ApiRing.HomeBannerTypeList[2]);
        assertTrue(waitFor(() -> row(rv, 1) != null));
        row(rv, 1).findViewById(R.id.btn_setring).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler, which opens the manage-write-settings screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
        // Allowed from here on, so the following taps go straight to setting the ringtone.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Two rings one after the other: each is entered as a ringtone, its bytes written to the entry, whose address is set.
        ShadowContentResolver resolver = shadowOf(mApp.getContentResolver());
        // Seeding the shadow resolver so the two inserts come back with ids 1 and 2, matching the
        // entry URIs the loop builds from i.
        resolver.setNextDatabaseIdForInserts(0);
        for (int i = 1; i <= 2; i++) {
            Uri entry = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + i);
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            // Captures whatever the app writes through an output stream opened on this entry URI.
            resolver.registerOutputStream(entry, written);
            // For i = 1 this taps row 1 and for i = 2 row 0, so two different rings are set one
            // after the other.
            row(rv, 2 - i).findViewById(R.id.btn_setring).performClick();
            assertTrue(waitFor(() -> entry.equals(RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_RINGTONE))));
            List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
            // The last insert statement is the one made by this tap.
            ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
            assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
            assertTrue(values.getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith("audio/"));
            // The ring file in Music is named after the inserted DISPLAY_NAME, and its bytes must
            // equal those streamed into the entry.
            File ring = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertTrue(ring.length() > 44);
            assertArrayEquals(Files.readAllBytes(ring.toPath()), written.toByteArray());
        }
    }

    @Test
    public void fragmentListsAndPreviewsOnly() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A plain FragmentActivity is the host here, not RingListActivity.
        FragmentActivity host = Screens.start(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RingListFragment.newInstance(ApiRing.HomeBannerTypeList[2])).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> "起床号".equals(text(rv, 0, R.id.tv_title))));
        row(rv, 0).performClick();
        assertTrue(AudioPlayUtils.getInstance().isPlaying());
        assertTrue(waitFor(() -> row(rv, 0) != null));
        // Inside the fragment, the alarm button only stops the preview: the host is not finished
        // and no other screen is started.
        row(rv, 0).findViewById(R.id.btn_alarm).performClick();
        assertFalse(AudioPlayUtils.getInstance().isPlaying());
        assertFalse(host.isFinishing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void otherRingCallsParse() throws Exception {
        // Only the parsed result is checked here: the title of the first hit and the total of two
        // hits.
        List<RingInfo> search = call(cb -> ApiRing.searchRing("搞笑", 0, 20, cb));
        assertEquals("快接电话啦", search.get(0).title);
        assertEquals(2, search.size());
        assertEquals(3, call(cb -> ApiRing.getRing2(0, 317345, cb)).size());
        assertEquals(2, call(cb -> ApiRing.getRingVideo(0, 317133, cb)).size());
        List<RingInfo> top = call(cb -> ApiRing.getRankList("", 0, 3, cb));
        assertEquals(3, top.size());
        // The count is parsed as a plain int, 30500 for the first ring.
        assertEquals(30500, top.get(0).count);
    }

    @Test
    public void rankXmlParsesNumbersAndCdnPrefix() throws Exception {
        // Uses the typeToken of the 周榜 entry, the same rank list the screen test opens.
        List<RingInfo> rank = call(cb -> ApiRing.getRankRing(ApiRing.RingRankList[3].typeToken, 0, 20, cb));
        assertEquals(4, rank.size());
        RingInfo r = rank.get(0);
        assertEquals("起床号", r.title);
        assertEquals("闹钟精选", r.singer);
        assertEquals(20, r.duration);
        assertEquals(26600, r.count);
        // The audio address carries a fixed CDN host, while the image address (next line) is built
        // on the API base URL.
        assertEquals("http://cdnringbd.shoujiduoduo.com:80/audio/ring12.wav", r.audiourl);
        assertEquals(sBase + "/img/ring12.png", r.imgurl);
        // paged: the second page of three holds the fourth ring alone
        List<RingInfo> second = call(cb -> ApiRing.getRankRing(ApiRing.RingRankList[3].typeToken, 1, 3, cb));
        // Page indices start at 0, so with a page size of 3 the four rings split 3 + 1, and page 1
        // holds only the fourth ring.
        assertEquals(1, second.size());
        assertEquals(rank.get(3).title, second.get(0).title);
    }
}
