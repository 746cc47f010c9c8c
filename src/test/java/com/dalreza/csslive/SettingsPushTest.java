/*
 * Robolectric tests that drive the settings screen and the push path end to end. Drawer clicks
 * open the settings fragment, whose toggles write the Parametres row. GCM broadcasts go through
 * the receiver into GCMIntentService, and its effects are checked in the match and news tables and
 * in the shadow notification manager. Helpers build push messages in the
 * "id-kind-target:title:…:img:…:date:…:detail:…" form, run the started service synchronously and
 * read rows back as short strings. The application, its notification manager and that manager's
 * shadow are fields each test reads, and App supplies the launch, drawer and waiting helpers.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.ToggleButton;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow records what is posted through manager, so getNotification and size read what the
     * service posted, and manager.cancelAll empties what size counts.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** The server says notifications are off, activation turns them on, each toggle writes its column. */
    @Test
    public void settingsActivateNotificationsThenEachToggleWritesItsColumn() throws Exception {
        MainActivity2 main = App.launch();
        // Group 8 with child -1, the form the drawer tests use for a header that opens its screen
        // directly, is the settings entry.
        App.openDrawer(main, 8, -1);
        // With the server's flag off, settings first shows ParametresVide and its activation
        // button rather than the toggles.
        App.waitUntil(() -> content(main) instanceof ParametresVide);
        assertTrue(App.texts(main).contains("Activer les notifications"));

        main.findViewById(R.id.GcmId).performClick();
        App.waitUntil(() -> content(main) instanceof Parametres);
        assertTrue(App.texts(main).containsAll(Arrays.asList("Actualités CSS", "But", "Commentaires")));
        // Right after activation, all eleven setting columns read "1".
        assertEquals("11111111111", settings());

        // toggles and columns are parallel arrays: toggles[i] must write column columns[i]. So
        // toggleButton0 writes column 9, toggleButton10 column 10, toggleButton1 to 4 columns 1 to
        // 4, and toggleButton6 to 9 columns 5 to 8.
        int[] toggles = {R.id.toggleButton0, R.id.toggleButton10, R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3,
            R.id.toggleButton4, R.id.toggleButton6, R.id.toggleButton7, R.id.toggleButton8, R.id.toggleButton9, R.id.toggleButton11};
        int[] columns = {9, 10, 1, 2, 3, 4, 5, 6, 7, 8, 11};
        char[] expected = "11111111111".toCharArray();
        for (int i = 0; i < toggles.length; i++) {
            main.findViewById(toggles[i]).performClick();
            // Columns are 1-based, hence the -1. The first click, toggleButton0, gives
            // "11111111011", index 8 being column 9; each later assertion also checks that earlier
            // zeros stay.
            expected[columns[i] - 1] = '0';
            assertEquals(new String(expected), settings());
        }

        Fragment first = content(main);
        App.openDrawer(main, 8, -1);
        // Requiring a different Parametres instance shows the toggles are rebuilt from storage,
        // where toggleButton1 was switched off in the loop.
        App.waitUntil(() -> content(main) instanceof Parametres && content(main) != first);
        assertFalse(((ToggleButton) main.findViewById(R.id.toggleButton1)).isChecked());
    }

    /** A goal pushed for the live match updates its row and notifies; the tap opens the match. */
    @Test
    public void aGoalPushUpdatesTheMatchAndItsNotificationOpensIt() throws Exception {
        App.launch();
        // A goal ("but") for match 110, with 5 as the notification id and minute 71.
        push(match("5", "but", "(2-0)", "Amri", "71"));

        // "2 0 1 71 5" reads: score 2-0 parsed from the title "(2-0)", state 1, chrono 71,
        // notification id 5.
        assertEquals("2 0 1 71 5", matchRow());
        Notification n = notifications.getNotification(0);
        assertEquals("But (2-0)", shadowOf(n).getContentTitle());
        assertEquals("Amri (71)", shadowOf(n).getContentText());

        // The notification's intent must start notificationInetnet, which hosts the match detail.
        notificationInetnet screen = tap(n);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Menu_DetailMatch);
        App.waitUntil(() -> App.texts(screen).contains("Live - 63 min"));
    }

    /** News pushes: filtered by their setting, stored and notified once, the tap shows the article. */
    @Test
    public void newsPushesFollowTheirSettingAndAStoredArticleIsNotNotifiedAgain() throws Exception {
        App.launch();
        DBAdapter_ActuCSS actu = new DBAdapter_ActuCSS(app).open();
        actu.Truncate(); // articles published after the startup sync
        // Column ActuSocios set to "0" in row 1 turns Socios news off, so the socios push below is
        // neither notified nor stored.
        new ParametreDBAdapter(app).open().UpdateParametres(1, "ActuSocios", "0");
        push(news("socios", "105", "Assemblée générale des SOCIOS"));
        assertEquals(0, notifications.size());
        assertEquals(0, actu.SearchActu("105").getCount());

        push(news("css", "103", "Large victoire"));
        // The news message starts with "1-", and that first field is the id the notification is
        // posted under.
        Notification n = notifications.getNotification(1);
        assertEquals("CSS News", shadowOf(n).getContentTitle());
        assertEquals("Large victoire", shadowOf(n).getContentText());
        assertEquals(1, actu.recupererLaListeActu("CSS", "CSS").getCount());
        // Emptying the shadow lets the repeated push of article 103 prove that an article already
        // stored posts nothing.
        manager.cancelAll();
        push(news("css", "103", "Large victoire"));
        assertEquals(0, notifications.size());

        // n was taken before cancelAll, and its content intent still opens the article.
        notificationInetnet screen = tap(n);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SingleItemViewCss);
        App.waitUntil(() -> App.texts(screen).contains("Large victoire contre l'Olympique des Oasis"));
    }

    /** Match pushes: each kind follows its setting; goal, full time and half time take the score from the title. */
    @Test
    public void matchPushesFollowTheirSettingAndTakeTheScoreFromTheTitleForGoalFullTimeHalfTime() throws Exception {
        App.launch();
        // With ParamBut at "0", a goal still updates the row but posts no notification.
        new ParametreDBAdapter(app).open().UpdateParametres(1, "ParamBut", "0");
        push(match("6", "but", "(2-0)", "Amri", "71"));
        assertEquals("2 0 1 71 6", matchRow());
        assertEquals(0, notifications.size());

        // Half time ("smt") takes 2-1 from the title and leaves the state at 1.
        push(match("7", "smt", "(2-1)", "", "45"));
        assertEquals("2 1 1 45 7", matchRow());
        assertEquals("Fin 1er mi-temps", shadowOf(notifications.getNotification(0)).getContentTitle());

        // For a card ("cj"), the title is a name rather than a score, so the stored 2-1 stays and
        // only the chrono and id change.
        push(match("8", "cj", "Kefi", "Kefi", "80"));
        assertEquals("2 1 1 80 8", matchRow());
        assertEquals("Carton Jaune", shadowOf(notifications.getNotification(0)).getContentTitle());

        // Full time ("rf") sets state 2, and the text joins the team codes from the detail with
        // the title's score.
        push(match("9", "rf", "(3-1)", "", "90"));
        assertEquals("3 1 2 90 9", matchRow());
        assertEquals("CSS-JDN(3-1)", shadowOf(notifications.getNotification(0)).getContentText());
    }

    /** A card pushed while only its own match is stored keeps that match's score. */
    @Test
    public void aCardPushKeepsTheStoredScoreOfItsOwnMatch() throws Exception {
        App.launch();
        new RencontreDBAdapter(app).open().Truncate_Ligne2("107"); // the previous match
        push(match("8", "cj", "Kefi", "Kefi", "80"));
        // Only match 110 remains, so the card keeps its stored 1-0 score.
        assertEquals("1 0 1 80 8", matchRow());
        assertEquals("Carton Jaune", shadowOf(notifications.getNotification(0)).getContentTitle());
    }

    /** A reply that comes after the user left Paramètres, or left it while activating, leaves the screen he went to. */
    @Test
    public void leavingSettingsBeforeTheServerAnswersKeepsTheNextScreen() throws Exception {
        MainActivity2 main = App.launch();
        notificationsFlag("0");
        List<Runnable> held = new ArrayList<Runnable>();
        // Each AsyncTask's work is collected in held instead of running, so the test decides when
        // the server's answer arrives relative to navigation.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            App.openDrawer(main, 8, -1);
            // Contact (group 9) is opened before the settings request has been answered.
            App.openDrawer(main, 9, -1);
            answer(held);
            assertTrue(content(main) instanceof Contact);

            // This answer lets ParametresVide appear so the activation button can be clicked; the
            // activation's own reply is still held when the user leaves.
            App.openDrawer(main, 8, -1);
            answer(held);
            main.findViewById(R.id.GcmId).performClick();
            App.idle();
            App.openDrawer(main, 9, -1);
            answer(held);
            assertTrue(content(main) instanceof Contact);
        } finally {
            // Activation sets the shared device row to "1", so the flag is reset for the tests
            // that expect notifications off.
            notificationsFlag("0");
        }
    }

    /** Runs the background work held so far, and what its results start, answering each on the main looper. */
    private static void answer(List<Runnable> held) {
        // The loop rereads held.size() on each pass, so the tasks that results start while running
        // are run too; a for-each loop would throw ConcurrentModificationException.
        for (int i = 0; i < held.size(); i++) {
            held.get(i).run();
            App.idle();
        }
    }

    /** This device's notifications flag on the web service replacement (the activation sets it to "1"). */
    private static void notificationsFlag(String value) throws Exception {
        // Seed.first is reached by reflection with setAccessible, and the device row it returns,
        // keyed by its IMEI column, is changed through the returned JSONObject.
        Method first = Class.forName("clubserver.Seed").getDeclaredMethod("first", String.class, String.class, String.class);
        first.setAccessible(true);
        ((JSONObject) first.invoke(null, "devices", "imei_appareil", "356938035643809")).put("gcm", value);
    }

    /**
     * Every match message targets match 110 and carries the same detail list. For example,
     * match("7", "smt", "(2-1)", "", "45") gives "7-smt-110:title:(2-1):img::date:45:detail:"
     * followed by that list.
     */
    private static String match(String id, String kind, String title, String img, String chrono) {
        return id + "-" + kind + "-110:title:" + title + ":img:" + img + ":date:" + chrono
                + ":detail:CSS,JDN,css,jdn,1,6,2026.03.20 20:00:00";
    }

    /**
     * The id is fixed at 1, and the article number sits where a match message has its match id.
     */
    private static String news(String kind, String article, String title) {
        return "1-" + kind + "-" + article + ":title:" + title + ":img:a.jpg:date:2025-03-16 22:15:00:detail:";
    }

    /** The GCM broadcast reaches the receiver, which starts the service; the system then runs it. */
    private void push(String message) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        App.idle();
        // The receiver only starts the service, and Robolectric records the start rather than
        // running it. So the test checks the target and then builds the IntentService and calls
        // handleIntent synchronously.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    private notificationInetnet tap(Notification n) throws Exception {
        // Clearing first makes getNextStartedActivity return the activity the PendingIntent
        // starts, not one started earlier.
        shadowOf(app).clearNextStartedActivities();
        n.contentIntent.send();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(notificationInetnet.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(notificationInetnet.class, next).setup().get();
    }

    /** Scores, state, chrono and notification id of match 110's row. */
    private String matchRow() {
        // Rows are scanned for id "110". Columns 3 and 4 are the scores, 6 the state, 8 the chrono
        // and 10 the notification id, read as an int. When no row matches, the method returns
        // null, which fails the caller's assertEquals.
        Cursor c = new RencontreDBAdapter(app).open().recupererRencontre();
        while (c.moveToNext()) {
            if (c.getString(0).equals("110")) {
                return c.getString(3) + " " + c.getString(4) + " " + c.getString(6) + " " + c.getString(8) + " " + c.getInt(10);
            }
        }
        return null;
    }

    /** Columns 1-11 of the Parametres row. */
    private String settings() {
        Cursor c = new ParametreDBAdapter(app).open().recupererParametres();
        // The Parametres row must exist; column 0 is skipped and columns 1 to 11 are concatenated
        // in order.
        assertTrue(c.moveToFirst());
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            s.append(c.getString(i));
        }
        return s.toString();
    }

    private static Fragment content(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
