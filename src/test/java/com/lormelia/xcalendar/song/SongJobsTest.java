/*
 * Robolectric tests for the song and video screens, run against a local HTTP server whose base URL
 * goes into the RequestUtil.KEY_API_BASE system property before app data is initialised. Helpers
 * start activities through Screens, take the RecyclerView of a ViewPager page, bind single rows by
 * hand to read their text, and check the intent of the next started activity. Asynchronous loads
 * are awaited with RingJobsTest.waitFor. The tests cover the category tabs, featured albums and
 * hot videos, album videos and their paging, and address resolution in two players. They also
 * cover empty and error views and the raw answers of the two API classes, reaching private
 * pageSize fields by reflection to force short pages.
 */
package com.lormelia.xcalendar.song;

import static org.junit.Assert.*;
import static com.lormelia.core.ring.RingJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.widget.MyJzvdStd;
import com.flyco.tablayout.SlidingTabLayout;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import com.lormelia.xcalendar.Screens;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import xyz.doikki.videoplayer.player.BaseVideoView;

@RunWith(RobolectricTestRunner.class)
public class SongJobsTest {

    @Rule
    public final Screens mScreens = new Screens();

    /**
     * Static, so the server is started only by the first test and later tests reuse its address;
     * it stays null until then.
     */
    private static String sBase;
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port, and the port it returns builds the base URL.
        if (sBase == null) sBase = "http://127.0.0.1:" + StandInServer.start(0);
        // Set again before every test because two tests point the property at sBase + "/no" to
        // force failures.
        System.setProperty(RequestUtil.KEY_API_BASE, sBase);
        ((AppData) mApp).init();
    }


    /**
     * Creates and binds a fresh holder for one position outside any layout pass, so a row can be
     * read even when the RecyclerView has not laid it out; the holder is not added to rv. The
     * unchecked cast lets bindViewHolder accept it.
     */
    @SuppressWarnings("unchecked")
    static View bind(RecyclerView rv, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(h, pos);
        return h.itemView;
    }

    static String text(View row, int id) {
        // Throws NullPointerException if the row has no view with that id, and ClassCastException
        // if the view is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView rv) {
        // The count includes the header, footer and empty-view items the adapter adds, which the
        // tests below rely on (17 is header plus 16).
        return rv.getAdapter().getItemCount();
    }

    /**
     * Starts a new SongActivity on every call; getView() must be non-null here, so getItem has to
     * return the fragment the pager has already created.
     */
    private RecyclerView page(int i) {
        ViewPager vp = Screens.start(SongActivity.class).findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView().findViewById(R.id.rv_list);
    }

    private Intent next(Class<?> cls) {
        // Takes the next started activity off the application's queue, so each call consumes one
        // start; a different class fails the test and an empty queue throws.
        Intent i = shadowOf(mApp).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private VideoListActivity album(int id) {
        // The album reaches VideoListActivity as a serialized SongInfo under the "info" extra,
        // with only albumId and name filled.
        SongInfo info = new SongInfo();
        info.albumId = id;
        info.name = "专辑";
        return Screens.start(VideoListActivity.class,
                new Intent(mApp, VideoListActivity.class).putExtra("info", info));
    }

    @Test
    public void eightCategoryTabs() throws Exception {
        SongActivity a = Screens.start(SongActivity.class);
        SlidingTabLayout tabs = a.findViewById(R.id.mSlidingTabLayout);
        ViewPager vp = a.findViewById(R.id.viewpager);
        // The titles of tab 0 and tab 7 bound the eight categories.
        assertEquals(8, tabs.getTabCount());
        assertEquals("精选", tabs.getTitleView(0).getText().toString());
        assertEquals("音乐", tabs.getTitleView(7).getText().toString());
        assertTrue(((FragmentPagerAdapter) vp.getAdapter()).getItem(0) instanceof VideoHotFragment);
        tabs.setCurrentTab(2);
        // After switching to tab 2, the test waits until that page's list holds exactly one row
        // with the expected title.
        RecyclerView rv = ((FragmentPagerAdapter) vp.getAdapter()).getItem(2).getView().findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> count(rv) == 1 && "动物王国".equals(text(bind(rv, 0), R.id.tv_title))));
    }

    @Test
    public void featuredAlbumsAndHotVideos() throws Exception {
        RecyclerView rv = page(0);
        // Both must hold: the item count, and the header's first image view being inside the list.
        assertTrue(waitFor(() -> count(rv) == 17 && rv.findViewById(R.id.iv_1) != null)); // header + 16, no footer
        assertEquals("小星星", text(bind(rv, 1), R.id.tv_title));
        // The header's grid shows four featured albums.
        assertEquals(4, ((GridView) rv.findViewById(R.id.mGridView)).getAdapter().getCount());
        rv.findViewById(R.id.iv_1).performClick();
        // Clicking the first header image opens VideoListActivity for album 101.
        assertEquals(101, ((SongInfo) next(VideoListActivity.class).getSerializableExtra("info")).albumId);
    }

    @Test
    public void albumsOfCategoryOpenTheirVideos() throws Exception {
        RecyclerView rv = page(1);
        assertTrue(waitFor(() -> count(rv) == 3));
        View row = bind(rv, 0);
        assertEquals("经典儿歌", text(row, R.id.tv_title));
        assertEquals("耳熟能详的经典儿歌", text(row, R.id.tv_desc));
        row.performClick();
        // The intent produced by the row click is replayed into a new VideoListActivity so that
        // its video list loads.
        RecyclerView videos = Screens.start(VideoListActivity.class, next(VideoListActivity.class)).findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> count(videos) == 3));
        // Position 2 is the last of the album's three videos.
        assertEquals("拔萝卜", text(bind(videos, 2), R.id.tv_title));
    }

    @Test
    public void videoPlaysAfterAddressResolved() throws Exception {
        RecyclerView rv = album(101).findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> count(rv) == 3));
        bind(rv, 0).performClick();
        Intent play = next(VideoFullPlayerActivity.class);
        // The list passes the video path on unresolved; the player resolves it.
        assertEquals("video/1001", ((SongInfo) play.getSerializableExtra("info")).videoPath);
        // Robolectric's MediaPlayer needs media info for a data source before it can prepare;
        // every source gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoFullPlayerActivity full = Screens.start(VideoFullPlayerActivity.class, play);
        assertTrue(waitFor(full.mVideoView::isPlaying));
        // mUrl is private to BaseVideoView, so it is read by reflection: the path must have been
        // resolved to the server's /media file with an _upt query parameter appended.
        Field url = BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertTrue(url.get(full.mVideoView).toString().startsWith(sBase + "/media/video1001.mp4?_upt="));
        // The second player, VideoPlayerActivity, gets its path straight from the intent and is
        // checked through its data source instead.
        SongInfo info = new SongInfo();
        info.videoPath = "video/1004";
        MyJzvdStd jz = Screens.start(VideoPlayerActivity.class,
                new Intent(mApp, VideoPlayerActivity.class).putExtra("info", info)).findViewById(R.id.jz_video);
        assertTrue(waitFor(() -> jz.jzDataSource != null
                && jz.jzDataSource.getCurrentUrl().toString().startsWith(sBase + "/media/video1004.mp4?_upt=")));
    }

    @Test
    public void offlineOrServerErrorShowsEmptyView() throws Exception {
        ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView hot = page(0);
        // With no active network the hot page holds only one item, the empty view carrying the
        // network message.
        assertTrue(waitFor(() -> count(hot) == 1 && hot.findViewById(R.id.emptyText) != null));
        assertEquals("请检查网络", text(hot, R.id.emptyText));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, but requests to a base under /no fail, so the album list ends with only its
        // empty view.
        System.setProperty(RequestUtil.KEY_API_BASE, sBase + "/no");
        RecyclerView rv = album(101).findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> count(rv) == 1 && rv.getAdapter().getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW));
    }

    @Test
    public void audioChannelsParse() throws Exception {
        List<List<SongInfo>> out = new ArrayList<>();
        // The callback fills out, which waitFor polls; any onError fails the test.
        ApiSong_KouDai.getAudioChannelList(new ApiDataCallback<List<SongInfo>>() {
            public void onSuccess(List<SongInfo> data) { out.add(data); }
            public void onError(int code, String msg) { fail(); }
        });
        assertTrue(waitFor(() -> !out.isEmpty()));
        assertEquals(7, out.get(0).size());
        assertEquals("儿歌", out.get(0).get(0).name);
        // The picture path is expected to be an absolute URL under the current base.
        assertEquals(sBase + "/img/banner14.png", out.get(0).get(0).picPath);
    }

    @Test
    public void lastShortPageEndsLoadMore() throws Exception {
        VideoListActivity a = album(101);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> count(rv) == 3));
        // Shrinking pageSize after the first load makes the next refresh bring a full page of 2
        // and then a page of 1, so load-more must show a footer once and then end.
        Field size = VideoListActivity.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(a, 2); // 3 videos: a full page, then a short one
        boolean[] footer = {false};
        // Each full change checks whether the last item is the loading footer; the flag is ORed,
        // so it stays true once seen.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                footer[0] |= rv.getAdapter().getItemViewType(count(rv) - 1) == BaseQuickAdapter.LOADING_VIEW;
            }
        });
        a.onRefresh();
        // Passes only when a footer appeared at some point and finally all three videos are shown
        // with no footer after them.
        assertTrue(waitFor(() -> footer[0] && count(rv) == 3
                && rv.getAdapter().getItemViewType(2) != BaseQuickAdapter.LOADING_VIEW));
        assertEquals("拔萝卜", text(bind(rv, 2), R.id.tv_title));
    }

    @Test
    public void emptyAnswersEndRefreshAndLoadMore() throws Exception {
        // Refreshing must stop even though the answer has no items.
        SwipeRefreshLayout swipe = album(999).findViewById(R.id.swipeLayout); // an album without videos
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        // hot videos in pages of 16: the page after the only full one is empty and ends load-more
        ViewPager vp = Screens.start(SongActivity.class).findViewById(R.id.viewpager);
        VideoHotFragment hot = (VideoHotFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(0);
        RecyclerView rv = hot.getView().findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> count(rv) == 17));
        // With pageSize 16 the first page fills exactly, so the list shows header, 16 and a
        // loading footer (18); the next page is empty, which removes the footer again (17).
        Field size = VideoHotFragment.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(hot, 16);
        hot.onRefresh();
        assertTrue(waitFor(() -> count(rv) == 18)); // header, 16 and the load-more footer
        hot.onLoadMoreRequested();
        assertTrue(waitFor(() -> count(rv) == 17));
    }

    @Test
    public void unresolvedVideoSaysSo() throws Exception {
        SongInfo info = new SongInfo();
        info.videoPath = "video/9999";
        Screens.start(VideoFullPlayerActivity.class, new Intent(mApp, VideoFullPlayerActivity.class).putExtra("info", info));
        // Path 9999 cannot be resolved, and the player reports it with a toast.
        assertTrue(waitFor(() -> "视频加载失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** One ergedd call's answer: its text, or "error:" when the callback reports a failure. */
    private static String dianDian(Consumer<ApiDataCallback<String>> call) throws Exception {
        // Only the first answer is returned; the wait ends as soon as either callback adds one.
        List<String> out = new ArrayList<>();
        call.accept(new ApiDataCallback<String>() {
            public void onSuccess(String data) { out.add(data); }
            public void onError(int code, String msg) { out.add("error:" + msg); }
        });
        assertTrue(waitFor(() -> !out.isEmpty()));
        return out.get(0);
    }

    @Test
    public void dianDianCategoriesAndAlbumPages() throws Exception {
        String categories = dianDian(ApiSong_DianDian::getVideoCategories);
        assertTrue(categories.contains("\"name\":\"儿歌\"") && categories.contains("\"name\":\"音乐\""));
        String songs = dianDian(b -> ApiSong_DianDian.getlbums(14, 0, b));
        assertTrue(songs.contains("经典儿歌") && songs.contains("/img/album109.png"));
        String cartoons = dianDian(b -> ApiSong_DianDian.getlbums(11, 0, b));
        assertTrue(cartoons.contains("/img/album103.png") && !cartoons.contains("经典儿歌"));
        // Both a second argument of 20 and a first argument of 99 give an empty data array, not an
        // error.
        assertEquals("{\"data\":[]}", dianDian(b -> ApiSong_DianDian.getlbums(14, 20, b)));
        assertEquals("{\"data\":[]}", dianDian(b -> ApiSong_DianDian.getlbums(99, 0, b)));
        System.setProperty(RequestUtil.KEY_API_BASE, sBase + "/no");
        // The error answer is the prefix alone, so the message passed to onError must be empty.
        assertEquals("error:", dianDian(ApiSong_DianDian::getVideoCategories));
    }
}
