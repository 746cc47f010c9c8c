/*
 * Robolectric tests of the app shell: the startup sync run by connexionInternet into the local
 * tables, the offline and empty-reply paths, the navigation drawer, sharing, the Facebook menu
 * item and back navigation. Most tests start through App.launch; the launcher tests call
 * App.device and build connexionInternet themselves. Results are read from views, the action bar,
 * the shadow application's started intents and the SQLite adapters the sync fills. The screen
 * helper returns the fragment in content_frame, which each drawer entry that opens a screen
 * replaces.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.Window;
import android.widget.ExpandableListView;

import clubserver.ClubServer;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start, its drawer, sharing, posting on Facebook and the back key. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The startup sync stores the service's data and MainActivity2 opens on the home screen. */
    @Test
    public void startupSyncStoresTheServiceDataAndOpensHome() {
        MainActivity2 main = App.launch();

        // Home content loads asynchronously, so the test waits for its news text before checking
        // the fragment.
        App.waitUntil(() -> App.texts(main).contains("CSS News"));
        assertTrue(screen(main) instanceof bardematch);
        assertEquals("CSS Live", main.getSupportActionBar().getTitle());
        Cursor info = new ApplicationInfo_DB(context).open().recupererLaListeInfoCSSLIVE();
        info.moveToFirst();
        // In the info row, column 1 is the service URL and column 9 the address, as the sync
        // stored them.
        assertEquals("https://club.example/", info.getString(1));
        assertEquals("Complexe sportif du Sud, route de l'Aéroport-3000 Ville du Sud", info.getString(9));
        // The sync stores eight articles in all, split across the CSS/SOCIOS and
        // PUB_CSS/PUB_SOCIOS category pairs.
        assertEquals(8, new DBAdapter_ActuCSS(context).open().recupererLaListeActu("CSS", "SOCIOS").getCount()
                + new DBAdapter_ActuCSS(context).open().recupererLaListeActu("PUB_CSS", "PUB_SOCIOS").getCount());
        assertEquals(2, new RencontreDBAdapter(context).open().recupererRencontre().getCount());
        Cursor teams = new DBAdapter_Equipe(context).open().recupererEquipe();
        teams.moveToFirst();
        assertEquals("CSS", teams.getString(1));
        Cursor banners = new BaniereDBAdapter(context).open().recupererbaniere();
        banners.moveToFirst();
        assertEquals("1", banners.getString(0));
    }

    /** Offline, the launcher says so and goes no further. */
    @Test
    public void offlineStartShowsConnectionProblem() {
        // App.device prepares the device without launching, so the launcher can be built offline.
        App.device();
        // A null active network is how the launcher sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Robolectric.buildActivity(connexionInternet.class).setup();

        assertEquals("Problème de connexion", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // No activity starts after the dialog, so the launcher stops there.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The news fetch brings nothing back: the launcher says so rather than wait for ever. */
    @Test
    public void emptyNewsReplyShowsConnectionProblem() throws Exception {
        App.device();
        Map<String, ClubServer.Endpoint> routes = App.routes();
        // Map.put returns the real news endpoint, which finally restores so later tests get real
        // news. Here the endpoint answers an empty JSONArray.
        ClubServer.Endpoint news = routes.put("adminMobile/CSSLiveV1/actualite.php", (path, query) -> new JSONArray());
        try {
            Robolectric.buildActivity(connexionInternet.class).setup();
            // The fetch runs in the background, so the dialog appears only after waiting.
            App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Problème de connexion", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            routes.put("adminMobile/CSSLiveV1/actualite.php", news);
        }
    }

    /** Eleven headers; Réservation, Réseaux sociaux and Multimédia open children; each item opens its screen and titles it (a booking's check leads on to its form, the wallpapers' splash to its grid). */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity2 main = App.launch();
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.listview_drawer);
        // The drawer has 11 groups; group 1 (Matchs) has no children, and group 6's second child
        // is Wallpapers.
        assertEquals(11, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals(0, drawer.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("Wallpapers", drawer.getExpandableListAdapter().getChild(6, 1));

        // Each row lists group, child (-1 for a header with no child), expected fragment class and
        // action bar title. Groups 7 and 8 are left out because sharing and settings do not simply
        // show a titled screen. The list ends on group 0 so the drawer returns home last.
        Object[][] items = {
            {1, -1, Menu_Matches.class, "Matchs"}, {2, -1, Menu_Socios.class, "Socios CSS"},
            {3, 0, EscortKids.class, "Escort kids"}, {3, 1, ReservationBillet.class, "Billets"},
            {4, -1, ConnexionEspacePrivee.class, "Espace privé"}, {5, 0, FragmentSocialMediaFb.class, "Facebook"},
            {5, 1, FragmentSocialMediatwt.class, "Twitter"}, {6, 0, Menu_Youtube.class, "Vidéos"},
            {6, 1, GrilleWallpapers.class, "Wallpapers"},
            {9, -1, Contact.class, "Contact"}, {10, -1, Apropos.class, "A propos"}, {0, -1, bardematch.class, "Actualités"},
        };
        for (Object[] item : items) {
            App.openDrawer(main, (Integer) item[0], (Integer) item[1]);
            // Each item is a fresh loop variable, so the lambda may capture it.
            App.waitUntil(() -> screen(main).getClass() == item[2]);
            assertEquals(item[3], main.getSupportActionBar().getTitle());
        }
    }

    /** "Partager" offers the Play Store text and link stored at startup. */
    @Test
    public void shareOffersThePlayStoreLink() {
        MainActivity2 main = App.launch();

        // Group 7 starts a share chooser instead of replacing the screen.
        App.openDrawer(main, 7, -1);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Partager via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The shared text travels in the intent wrapped inside the chooser.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Passing text as the message shows the actual text if the link check fails.
        assertTrue(text, text.endsWith("\nhttps://play.google.com/store/apps/details?id=com.dalreza.csslive"));
    }

    /** The action bar item signs in to Facebook and posts; the session is kept. */
    @Test
    public void postOnFacebookSignsInAndKeepsTheSession() {
        MainActivity2 main = App.launch();
        assertFalse(main.getPreferences(Context.MODE_PRIVATE).contains("access_token"));

        Menu menu = new RoboMenu(main);
        // The options menu is created and its item selected by hand on a RoboMenu, with subitem1
        // as the Facebook post item.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.subitem1));
        App.idle();

        // After the looper runs, the sign-in has stored a non-empty access token in the activity's
        // preferences.
        assertTrue(main.getPreferences(Context.MODE_PRIVATE).getString("access_token", "").length() > 0);
    }

    /** Back off home returns home; back on home leaves through the launcher. */
    @Test
    public void backReturnsHomeThenLeaves() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 9, -1);

        main.onBackPressed();
        // Back away from home restarts MainActivity2 with FLAG_ACTIVITY_CLEAR_TOP rather than
        // finishing.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(main.isFinishing());

        // The activity built from that intent opens on home, so its back press takes the leaving
        // path.
        MainActivity2 fresh = Robolectric.buildActivity(MainActivity2.class, home).setup().get();
        fresh.onBackPressed();
        Intent leave = shadowOf(fresh).getNextStartedActivity();
        // Leaving starts the launcher with LOGOUT true and finishes MainActivity2. The launcher
        // then finishes in create as soon as it sees that extra.
        assertEquals(connexionInternet.class.getName(), leave.getComponent().getClassName());
        assertTrue(leave.getBooleanExtra("LOGOUT", false));
        assertTrue(fresh.isFinishing());
        assertTrue(Robolectric.buildActivity(connexionInternet.class, leave).create().get().isFinishing());
    }

    private static Fragment screen(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
