/*
 * Robolectric UI tests of the app's video tabs, its wallpaper gallery and settings form, and the
 * separate video module host, each answered by the clubserver routes. Tabs are found by the
 * fragment tag that the ViewPager's fragment adapter gives each page, and the grids are the
 * pull-to-refresh grids inside them. User gestures are imitated: load more by selecting the last
 * item and reporting an idle scroll, refresh by a touch drag from the top. Tests that alter a
 * route restore it in finally, and the video module tests call ClubServer.start() before building
 * their host activity.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalreza.myvideo.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * The first title on the CSS channel; tests wait for it to know that the channel's first page
     * has arrived.
     */
    private static final String CSS_FIRST = "Résumé : CSS 3-2 ASG (journée 24)";
    /**
     * The Google user name typed into the wallpaper settings form.
     */
    private static final String USER = "csslive.wallpapers";
    /**
     * Keys in App.routes() for the search and playlists endpoints, which some tests replace to
     * delay or change their answers.
     */
    private static final String SEARCH = "youtube/v3/search", PLAYLISTS = "youtube/v3/playlists";

    /** Multimédia > Vidéos shows the channels' latest videos; a tap plays that video. */
    @Test
    public void videosPlayTheTappedVideo() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 6, 0);
        assertEquals("Vidéos", main.getSupportActionBar().getTitle().toString());
        // The view of tab 0 under the Vidéos fragment's child manager, so texts(css) looks only
        // inside the CSS channel's tab.
        View css = tab(content(main).getChildFragmentManager(), 0);
        App.waitUntil(() -> texts(css).contains(CSS_FIRST));
        assertTrue(App.texts(main).containsAll(Arrays.asList("CSS", "Socios CSS", "60022 vues")));
        // Item 1 starts ListPlaylistActivity; the intent is replayed into a built activity because
        // Robolectric records a start without launching it.
        grid(css).getRefreshableView().performItemClick(null, 1, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ListPlaylistActivity.class.getName(), play.getComponent().getClassName());
        var player = Robolectric.buildActivity(ListPlaylistActivity.class, play).setup().get();
        // The player loads the embed URL of the second video with autoplay on.
        assertEquals("https://www.youtube.com/embed/cssvideo002?autoplay=1",
                shadowOf((WebView) player.findViewById(R.id.webview_player)).getLastLoadedUrl());
        // Back finishes the player without starting another screen.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    /** Each tab shows its own channel, also when shown again over the other's cached list. */
    @Test
    public void eachVideoTabShowsItsOwnChannel() {
        MainActivity2 main = App.launch();
        for (int round = 0; round < 2; round++) {
            // In round 1 another entry is opened before Vidéos again, so the tabs are rebuilt over
            // lists already loaded, and each must still show its own channel's title.
            if (round == 1) {
                App.openDrawer(main, 6, -1);
            }
            App.openDrawer(main, 6, 0);
            FragmentManager tabs = content(main).getChildFragmentManager();
            App.waitUntil(() -> texts(tab(tabs, 0)).contains(CSS_FIRST)
                    && texts(tab(tabs, 1)).contains("Assemblée générale des Socios"));
            App.openDrawer(main, 0, -1);
        }
    }

    /** Load more appends the next page until the last; pull to refresh reloads the first. */
    @Test
    public void loadMoreAppendsTheNextPageAndRefreshReloadsTheFirst() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 6, 0);
        FragmentManager tabs = content(main).getChildFragmentManager();
        View css = tab(tabs, 0), socios = tab(tabs, 1);
        PullToRefreshGridView grid = grid(css);
        // The first pages hold 25 CSS videos and 14 Socios videos.
        App.waitUntil(() -> count(grid) == 25 && count(grid(socios)) == 14);
        scrollToEnd(grid);
        // Load more appends the next page of 7, making 32; both tabs are then on their last page,
        // so the footer stays hidden at their end.
        App.waitUntil(() -> count(grid) == 32);
        for (View tab : new View[] { css, socios }) {
            scrollToEnd(grid(tab));
            assertEquals(View.GONE, tab.findViewById(R.id.layout_footer).getVisibility());
        }
        pull(grid);
        // The pull reloads only the first page, so the grid drops back to 25 and the refresh
        // indicator ends.
        App.waitUntil(() -> count(grid) == 25 && !grid.isRefreshing());
    }

    /** A pull during load more ends; a refresh the server fails keeps the videos shown. */
    @Test
    public void refreshDuringLoadMoreEndsAndAFailedRefreshKeepsTheVideos() throws Exception {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 6, 0);
        PullToRefreshGridView grid = grid(tab(content(main).getChildFragmentManager(), 0));
        App.waitUntil(() -> count(grid) == 25);
        Map<String, clubserver.ClubServer.Endpoint> routes = App.routes();
        clubserver.ClubServer.Endpoint search = routes.get(SEARCH);
        // pages come a second late, and the first page fails
        routes.put(SEARCH, (path, query) -> {
            Thread.sleep(1000);
            // The first page is asked for without a pageToken, so that request gets null; later
            // pages are answered normally after the delay.
            return query.containsKey("pageToken") ? search.answer(path, query) : null;
        });
        try {
            scrollToEnd(grid);
            pull(grid);
            // The pull starts while the slow load more is pending: the refresh must end, and the
            // appended page still lands, giving 32.
            App.waitUntil(() -> !grid.isRefreshing() && count(grid) == 32);
            pull(grid);
            // The second pull asks for the first page, which fails; the grid shows as refreshing
            // at once, then the refresh ends with the 32 videos still shown.
            assertTrue(grid.isRefreshing());
            App.waitUntil(() -> !grid.isRefreshing());
            assertEquals(32, count(grid));
        } finally {
            routes.put(SEARCH, search);
        }
    }

    /** Multimédia > Wallpapers: gallery, full screen, set as wallpaper, download. */
    @Test
    public void wallpapersSetAndDownload() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 6, 1);
        assertEquals("Wallpapers", main.getSupportActionBar().getTitle().toString());
        // The default album holds 6 images, shown in 3 columns.
        App.waitUntil(() -> wallpapers(main) == 6);
        assertEquals(3, gallery(main).getNumColumns());
        gallery(main).performItemClick(null, 2, 2);
        var screen = Robolectric.buildActivity(WallpaperPleinEcran.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Item 2 opens the full-screen activity; the test waits until its loader is hidden before
        // using the image.
        App.waitUntil(() -> screen.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        View set = screen.findViewById(R.id.llSetWallpaper);
        set.performClick();
        // Setting the wallpaper shows a confirmation toast, and the system wallpaper is then 1080
        // pixels wide.
        assertEquals("Fond d'écran défini", ShadowToast.getTextOfLatestToast());
        assertEquals(1080, shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        ((ViewGroup) set.getParent()).getChildAt(1).performClick();
        String saved = ShadowToast.getTextOfLatestToast().replace("Wallpaper enregistré dans ", "");
        assertTrue(saved, saved.endsWith("/css_ecusson.png"));
        assertEquals(1080, BitmapFactory.decodeFile(saved).getWidth());
    }

    /** Wallpaper settings refuse empty or invalid input; saved ones choose the album, an unknown one says so. */
    @Test
    public void wallpaperSettingsCheckTheirInputAndChooseTheAlbum() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 6, 1);
        App.waitUntil(() -> wallpapers(main) == 6);
        ParametresWallpapers settings = openSettings(main);
        String columns = "Entrez un nombre de colonnes entre 1 et 10";
        // Each row holds the user, the columns, the gallery and the expected toast. A blank user,
        // 11 or a non-number for the columns, and an empty gallery are each refused, and the form
        // stays open.
        String[][] refused = { { " ", "3", "Stade", "Entrez le nom d'utilisateur Google" },
                { USER, "11", "Stade", columns }, { USER, "x", "Stade", columns }, { USER, "2", "", "Entrez le nom de la galerie" } };
        for (String[] input : refused) {
            save(main, settings, input[0], input[1], input[2]);
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
            assertFalse(settings.isFinishing());
        }
        // Valid input finishes the form, and its result reloads the gallery with the one image of
        // that album in 2 columns.
        save(main, settings, USER, "2", "Stade");
        assertTrue(settings.isFinishing());
        App.waitUntil(() -> wallpapers(main) == 1);
        assertEquals(2, gallery(main).getNumColumns());
        // An unknown album is saved, but loading it fails and only a toast reports it.
        save(main, openSettings(main), USER, "2", "Inconnue");
        App.waitUntil(() -> "Impossible de charger la galerie : vérifiez la connexion et les paramètres"
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The video module host: latest videos and playlists; a playlist tap plays its videos. */
    @Test
    public void videoModuleOpensAPlaylist() {
        clubserver.ClubServer.start();
        // This MainActivity is the video module's own host, with latest videos in tab 0 and
        // playlists in tab 1.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager tabs = host.getSupportFragmentManager();
        App.waitUntil(() -> texts(tab(tabs, 0)).contains(CSS_FIRST) && texts(tab(tabs, 1)).contains("Résumés des matchs"));
        assertTrue(App.texts(host).containsAll(Arrays.asList("Dernières vidéos", "Playlists", "10 vidéos")));
        grid(tab(tabs, 1)).getRefreshableView().performItemClick(null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        // Tapping playlist 0 starts the module's player activity and finishes the host.
        assertTrue(host.isFinishing());
        var player = Robolectric.buildActivity(com.dalreza.myvideo.ListPlaylistActivity.class, open).setup().get();
        WebView web = (WebView) player.findViewById(R.id.webview_player);
        App.waitUntil(() -> "https://www.youtube.com/embed/cssvideo001?autoplay=1".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("Résumés des matchs", player.getTitle());
        player.onBackPressed();
        // Back from the player starts the host again, since the host finished when the playlist
        // opened.
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the video module, load more appends the next playlists; an empty playlist only says so. */
    @Test
    public void videoModuleLoadsMorePlaylistsAndRefusesAnEmptyOne() {
        clubserver.ClubServer.start();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshGridView playlists = grid(tab(host.getSupportFragmentManager(), 1));
        App.waitUntil(() -> count(playlists) == 25);
        scrollToEnd(playlists);
        // 25 playlists come first, and load more adds the last 2, making 27.
        App.waitUntil(() -> count(playlists) == 27);
        playlists.getRefreshableView().performItemClick(null, 4, 4);
        // Item 4 is an empty playlist, so tapping it only shows a toast and starts nothing.
        assertEquals("Cette playlist ne contient aucune vidéo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The video module: a channel's only full page ends paging; a pull during load more ends. */
    @Test
    public void videoModuleStopsAfterALastFullPageAndEndsARefreshDuringLoadMore() throws Exception {
        clubserver.ClubServer.start();
        Map<String, clubserver.ClubServer.Endpoint> routes = App.routes();
        clubserver.ClubServer.Endpoint search = routes.get(SEARCH), playlists = routes.get(PLAYLISTS);
        // the channel has 25 videos; playlists come a second late
        routes.put(SEARCH, (path, query) -> {
            JSONObject reply = (JSONObject) search.answer(path, query);
            // Removing nextPageToken from every search reply makes the first page of 25 videos the
            // last one.
            reply.remove("nextPageToken");
            return reply;
        });
        routes.put(PLAYLISTS, (path, query) -> {
            Thread.sleep(1000);
            return playlists.answer(path, query);
        });
        var screen = Robolectric.buildActivity(MainActivity.class);
        try {
            MainActivity host = screen.setup().get();
            View videos = tab(host.getSupportFragmentManager(), 0);
            PullToRefreshGridView lists = grid(tab(host.getSupportFragmentManager(), 1));
            App.waitUntil(() -> count(grid(videos)) == 25 && count(lists) == 25);
            scrollToEnd(grid(videos));
            // Load more at the end finds no next page, so the footer stays hidden.
            assertEquals(View.GONE, videos.findViewById(R.id.layout_footer).getVisibility());
            scrollToEnd(lists);
            pull(lists);
            // Load more on the playlists waits a second; the pull made during it must end, and the
            // list must still reach 27.
            App.waitUntil(() -> !lists.isRefreshing() && count(lists) == 27);
        } finally {
            // leaving clears the shared lists: the last one has no next page
            screen.pause().stop().destroy();
            routes.put(SEARCH, search);
            routes.put(PLAYLISTS, playlists);
        }
    }

    private static Fragment content(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static View tab(FragmentManager tabs, int position) {
        // The fragment adapter tags its pages android:switcher:<pager id>:<position>; the wait
        // covers pages not yet attached.
        String tag = "android:switcher:" + R.id.viewPagerYoutube + ":" + position;
        App.waitUntil(() -> tabs.findFragmentByTag(tag) != null);
        return tabs.findFragmentByTag(tag).getView();
    }

    private static PullToRefreshGridView grid(View tab) {
        View videos = tab.findViewById(R.id.list_videos);
        // Video tabs hold list_videos and playlist tabs hold list_playlists, and whichever of the
        // two exists is returned.
        return (PullToRefreshGridView) (videos != null ? videos : tab.findViewById(R.id.list_playlists));
    }

    private static int count(PullToRefreshGridView grid) {
        // Counts the items of the inner GridView rather than those of the pull-to-refresh wrapper.
        return grid.getRefreshableView().getCount();
    }

    private static GridView gallery(MainActivity2 main) {
        return (GridView) content(main).getView().findViewById(R.id.grid_view);
    }

    private static int wallpapers(MainActivity2 main) {
        // Returns -1 while the content is not the wallpaper grid, so a wait for a count never
        // matches a screen that is still changing.
        return content(main) instanceof GrilleWallpapers ? gallery(main).getCount() : -1;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Unlike the match tests' collect, this keeps hidden and empty TextViews as well.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The user scrolls to the last card and lets go. */
    private static void scrollToEnd(PullToRefreshGridView grid) {
        grid.getRefreshableView().setSelection(count(grid) - 1);
        App.idle();
        // Selecting the last item scrolls it into view, and the idle scroll state then reports the
        // gesture as ended, as a finished fling would.
        grid.onScrollStateChanged(grid.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user drags the grid down from its top and lets go. */
    private static void pull(PullToRefreshGridView grid) {
        grid.getRefreshableView().setSelection(0);
        App.idle();
        // Builds one gesture with a fixed start time: DOWN at y 0, then MOVE every 40 pixels, then
        // UP at 1000; since 1000 is 25 steps of 40, the loop ends exactly on the UP.
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 1000; y += 40) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
    }

    private static ParametresWallpapers openSettings(MainActivity2 main) {
        // The settings menu item starts ParametresWallpapers for a result, and its intent is
        // replayed into a built activity.
        shadowOf(main).clickMenuItem(SplashActivity2.PARAMETRES);
        return Robolectric.buildActivity(ParametresWallpapers.class, shadowOf(main).peekNextStartedActivityForResult().intent)
                .setup().get();
    }

    /** Fills the settings and saves; a saved form returns its result as Android does. */
    private static void save(MainActivity2 main, ParametresWallpapers settings, String user, String columns, String gallery) {
        settings.txtGoogleUsername.setText(user);
        settings.txtNoOfColumns.setText(columns);
        settings.txtGalleryName.setText(gallery);
        settings.findViewById(R.id.btnSave).performClick();
        // Only a finished form hands its result code and intent back to main, as the platform does
        // when an activity finishes.
        if (settings.isFinishing()) {
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                    shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        }
    }
}
