/*
 * Robolectric UI tests that launch the app through the App helpers, open the match list or the
 * home strip's current match, wait for lists to fill from the clubserver endpoints and read the
 * texts their rows render. Several tests swap one route in App.routes() for a removed, blocking or
 * delayed endpoint and put it back in a finally block, so the tests that follow see the usual
 * answers. The private helpers turn a list into row texts: list waits until the adapter holds a
 * given count, row renders one row without a recycled view, and collect gathers the visible,
 * non-empty texts depth first.
 */
package com.dalreza.csslive;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Matches and match detail, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    /** Drawer "Matchs" lists CSS's coming matches and the standings. */
    @Test
    public void matchesListCssComingMatchesAndTheStandings() {
        // Launch followed by openDrawer(main, 1, -1) is the path every match test takes to the
        // list; the fragment and title checks confirm where it lands.
        MainActivity2 main = App.launch();
        App.openDrawer(main, 1, -1);
        assertTrue(frame(main) instanceof Menu_Matches);
        assertEquals("Matchs", main.getSupportActionBar().getTitle());
        // The list holds two rows at first, because the spinner starts on the CSS-only choice.
        ListView list = list(main, R.id.listviewRencontre, 2);
        assertEquals("Prochains matchs du CSS", ((Spinner) main.findViewById(R.id.spinner)).getSelectedItem());
        // Row 0 is the match in progress, with a score and Live where a time would be. Row 1 has
        // not started, so it shows dots and its kick-off time, and subList(1, 5) compares the four
        // texts after its first.
        assertTrue(row(list, 0).containsAll(asList("CSS", "1 - 0", "JDN", "Live")));
        assertEquals(asList("CSS", ". - .", "UDC", "20:00"), row(list, 1).subList(1, 5));

        ListView table = list(main, R.id.listviewClassement, 6);
        assertEquals(asList("1", "Club Sportif du Sud", "3", "4", "7"), row(table, 0));
        assertEquals(asList("6", "Olympique des Oasis", "3", "-7", "0"), row(table, 5));
        // The six club names are collected in row order so the whole ranking is checked, not only
        // its first and last rows.
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            order.add(row(table, i).get(1));
        }
        assertEquals(asList("Club Sportif du Sud", "Étoile du Littoral", "Jeunesse du Nord", "Union de la Capitale",
                "Avenir de la Côte", "Olympique des Oasis"), order);
    }

    /** The home strip's current match opens its detail: score, events, banner, stream, line-ups, sheet. */
    @Test
    public void homeStripOpensTheLiveMatchDetailWithItsThreeTabs() {
        // a phone plays the radio stream's URL; Robolectric's player must be told it exists
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://club.example/live/radio-css.mp3"),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // The shadow of each MediaPlayer the app creates is recorded in creation order, so
        // players.get(n) is the n-th stream player; the checks below expect a new player for each
        // play.
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity2 main = App.launch();
        View box = main.findViewById(R.id.Match2);
        // Waiting for a click listener keeps the click from landing before one is attached.
        App.waitUntil(box::hasOnClickListeners);
        box.performClick();
        // The detail counts as ready only when the detail fragment is shown and the live status
        // text has rendered.
        App.waitUntil(() -> frame(main) instanceof Menu_DetailMatch && App.texts(main).contains("Live - 63 min"));
        assertTrue(App.texts(main).containsAll(asList("Détail", "Composition", "Aujourd’hui", "1-0")));
        ListView events = list(main, R.id.listviewLive, 8);
        assertTrue(row(events, 1).containsAll(asList("23'", "Youssef Amri")));

        ImageView banner = (ImageView) main.findViewById(R.id.ImagePub1);
        // The banner is clicked only once it has both a listener and an image; the click must then
        // start a VIEW intent for its link.
        App.waitUntil(() -> banner.hasOnClickListeners() && banner.getDrawable() != null);
        banner.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://club.example/boutique", browser.getDataString());

        ImageView stream = (ImageView) main.findViewById(R.id.streamingImg);
        // All three must hold before the first click: the streaming section is visible, exactly
        // one player exists and the play image is clickable.
        App.waitUntil(() -> main.findViewById(R.id.layoutStreaming).getVisibility() == View.VISIBLE
                && players.size() == 1 && stream.hasOnClickListeners());
        stream.performClick();
        App.idle();
        // The first click plays: after idle the player is STARTED and the icon has turned to stop.
        // The next click ends that player and restores the play icon.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(R.drawable.ic_stop, shadowOf(stream.getDrawable()).getCreatedFromResId());
        stream.performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(R.drawable.ic_play, shadowOf(stream.getDrawable()).getCreatedFromResId());
        stream.performClick(); // play, then stop and play again while the stream still prepares
        stream.performClick();
        stream.performClick();
        App.idle();
        // From the quick play, stop and play sequence, the player of the stopped preparation must
        // end and the third player must start, so the stale player never starts late.
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());

        // The line-ups list has 32 rows; row 0 opens CSS's starters and row 11 opens JDN's, so
        // CSS's block of starters spans rows 0 to 10.
        ListView lineUps = list(main, R.id.listviewComposition, 32);
        assertTrue(row(lineUps, 0).containsAll(asList("Titulaires: CSS", "Youssef Trabelsi", "Gardien")));
        assertTrue(row(lineUps, 11).contains("Titulaires: JDN"));
        ((ViewPager) main.findViewById(R.id.viewPagerMatchs)).setCurrentItem(2);
        // Moving the pager to item 2 shows the sheet tab, whose list holds 7 rows.
        ListView sheet = list(main, R.id.listviewFeuille, 7);
        assertEquals(asList("Arbitre", "Mounir Allouche"), row(sheet, 2));
        assertTrue(App.texts(main).contains("Feuille de Match"));
        App.openDrawer(main, 1, -1); // leaving the match stops its stream
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }

    /** The team filter (CSS coming matches, all teams, one team); only matches of CSS open the detail. */
    @Test
    public void teamFilterOfTheMatchListAndOnlyCssMatchesOpenTheDetail() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 1, -1);
        ListView list = list(main, R.id.listviewRencontre, 2);
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        // Selection 0 lists the matches of every team, 15 rows in all.
        spinner.setSelection(0);
        list(main, R.id.listviewRencontre, 15);
        // The test takes a match without CSS, and tapping it must leave the match list in place.
        int other = find(list, "UDC", "ADC");
        list.performItemClick(null, other, 0);
        App.idle();
        assertTrue(frame(main) instanceof Menu_Matches);

        // Selection 3 keeps one team's five matches, each showing EDL; the first has ended and the
        // last has not started.
        spinner.setSelection(3);
        list(main, R.id.listviewRencontre, 5);
        for (int i = 0; i < 5; i++) {
            assertTrue(row(list, i).contains("EDL"));
        }
        assertTrue(row(list, 0).contains("Terminé"));
        assertTrue(row(list, 4).contains(". - ."));
        // The finished CSS match opens a detail with the final score and without the streaming
        // section.
        list.performItemClick(null, find(list, "CSS", "EDL"), 0);
        App.waitUntil(() -> frame(main) instanceof Menu_DetailMatch && App.texts(main).contains("Terminé"));
        assertEquals("2 - 1", ((TextView) main.findViewById(R.id.ScoreM)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.layoutStreaming).getVisibility());
    }

    /** Detail of a match not started: kick-off time, stream, no events yet; no banner when its flag is off. */
    @Test
    public void comingMatchDetailAndBannerFlagOff() {
        MainActivity2 main = App.launch();
        BaniereDBAdapter flags = new BaniereDBAdapter(main).open();
        // The flags table is emptied and refilled with one row whose second value is 0, which is
        // the case where the banner must show no image and start nothing when clicked.
        flags.Truncate();
        flags.insererBanniereServeur("1", "0", "1", "1");
        App.openDrawer(main, 1, -1);
        ListView list = list(main, R.id.listviewRencontre, 2);
        // Item 1 is the match that has not started, so its detail shows the kick-off date, dots
        // for the score and the time as its state.
        list.performItemClick(null, 1, 0);
        App.waitUntil(() -> main.findViewById(R.id.pasdelive) != null && main.findViewById(R.id.pasdelive).isShown());
        TextView none = (TextView) main.findViewById(R.id.pasdelive);
        assertTrue(none.getText().toString().startsWith("Date du Match : "));
        assertEquals(".-.", ((TextView) main.findViewById(R.id.ScoreM)).getText().toString());
        assertEquals("20:00", ((TextView) main.findViewById(R.id.EtatM)).getText().toString());
        App.waitUntil(() -> main.findViewById(R.id.layoutStreaming).isShown());
        ImageView banner = (ImageView) main.findViewById(R.id.ImagePub1);
        assertNull(banner.getDrawable());
        banner.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The match's own request fails: its detail still opens, with its events and without the stream. */
    @Test
    public void matchDetailOpensWhenItsMatchRequestFails() throws Exception {
        MainActivity2 main = App.launch();
        Map<String, clubserver.ClubServer.Endpoint> routes = App.routes();
        // The match route is removed for this test only and put back in finally, so later tests
        // keep it.
        clubserver.ClubServer.Endpoint match = routes.remove("adminMobile/CSSLiveV1/rencontreAcceuil.php");
        try {
            App.openDrawer(main, 1, -1);
            list(main, R.id.listviewRencontre, 2).performItemClick(null, 0, 0);
            list(main, R.id.listviewComposition, 32); // asked after the detail's requests
            list(main, R.id.listviewLive, 8);
            // Without its match answer, the detail still fills its line-ups and its events but
            // leaves the streaming section hidden.
            assertEquals(View.GONE, main.findViewById(R.id.layoutStreaming).getVisibility());
        } finally {
            routes.put("adminMobile/CSSLiveV1/rencontreAcceuil.php", match);
        }
    }

    /** An unresponsive standings server times out, so the match list's fetch queued behind it still runs. */
    @Test
    public void unresponsiveStandingsServerTimesOutAndTheMatchListStillLoads() throws Exception {
        Map<String, clubserver.ClubServer.Endpoint> routes = App.routes();
        String path = "adminMobile/CSSLiveV1/classment.php";
        clubserver.ClubServer.Endpoint standings = routes.get(path);
        CountDownLatch reply = new CountDownLatch(1);
        // The standings route blocks on the latch for up to 30 seconds before answering. The two
        // matches must still appear, so the app's standings request has to give up before the
        // queued fetch of the match list can run.
        routes.put(path, (p, q) -> {
            reply.await(30, TimeUnit.SECONDS);
            return standings.answer(p, q);
        });
        try {
            MainActivity2 main = App.launch();
            App.openDrawer(main, 1, -1);
            list(main, R.id.listviewRencontre, 2);
        } finally {
            routes.put(path, standings);
            // Counting down releases any server thread still blocked in the standings route.
            reply.countDown();
        }
    }

    /** A match of a team missing from the local table shifts no other row, and a CSS row after it still opens. */
    @Test
    public void aTeamMissingLocallyShiftsNoRowAndBreaksNoTap() {
        MainActivity2 main = App.launch();
        // Deletes team 6 through the adapter's db field. The full list must still hold 15 rows,
        // with the CSS match in row 14 opening its detail.
        new DBAdapter_Equipe(main).open().db.delete("Equipe", "id_equipes=?", new String[] {"6"});
        App.openDrawer(main, 1, -1);
        list(main, R.id.listviewRencontre, 2);
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(0);
        ListView list = list(main, R.id.listviewRencontre, 15);
        assertTrue(row(list, 14).containsAll(asList("CSS", "UDC")));
        list.performItemClick(null, 14, 0);
        App.waitUntil(() -> frame(main) instanceof Menu_DetailMatch);
    }

    /** The substitutes' header stays on the first substitute when the list binds rows out of order. */
    @Test
    public void substitutesHeaderWhenRowsAreBoundOutOfOrder() {
        MainActivity2 main = App.launch();
        View box = main.findViewById(R.id.Match2);
        App.waitUntil(box::hasOnClickListeners);
        box.performClick();
        ListView lineUps = list(main, R.id.listviewComposition, 32);
        // Binding row 0 first and then row 23 before row 22 imitates a list that binds rows out of
        // order; the substitutes' header must appear on row 22 and not on row 23.
        row(lineUps, 0);
        assertFalse(row(lineUps, 23).contains("Remplaçants: CSS"));
        assertTrue(row(lineUps, 22).contains("Remplaçants: CSS"));
    }

    /**
     * Returns the fragment now shown in content_frame, which is how the tests tell the match list
     * from the detail.
     */
    private static Fragment frame(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The list ID once its adapter holds COUNT rows. */
    private static ListView list(MainActivity2 main, int id, int count) {
        // Polls until the list exists, has an adapter and holds exactly count rows; any other
        // count keeps it waiting, so the count also serves as a check.
        App.waitUntil(() -> {
            ListView list = (ListView) main.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return (ListView) main.findViewById(id);
    }

    /** The texts row I of the list shows. */
    private static List<String> row(ListView list, int i) {
        List<String> texts = new ArrayList<String>();
        // Passing null as the recycled view makes the adapter build a fresh row, so no texts from
        // another row can carry over.
        collect(list.getAdapter().getView(i, null, list), texts);
        return texts;
    }

    /**
     * Returns the first row whose texts include every given text, and fails the test when no row
     * does.
     */
    private static int find(ListView list, String... texts) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).containsAll(asList(texts))) {
                return i;
            }
        }
        throw new AssertionError(asList(texts) + " not listed");
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, so a row yields
        // only the texts it shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so blank fields do not shift the positions that the
        // subList checks rely on.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
