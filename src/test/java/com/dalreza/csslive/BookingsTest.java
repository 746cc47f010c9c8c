/*
 * Drives the Réservation drawer group (group 3) against the in-memory web service replacement.
 * Each test signs a user into the local database, launches the app, taps a drawer child, and polls
 * with App.waitUntil until the screen that the verif step leads to is showing. Children 0 and 1
 * are the Escort Kids and ticket flows. The replacement's tables and routes live for the whole
 * JVM. Tests that change them restore them in finally, through keepingSeed or the saved route
 * copy, so that later tests see the seed.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import clubserver.ClubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * Stored id of a member who already holds bookings, EK-1-0007 and RB-2-0031 as verifBranches
     * expects.
     */
    private static final String KARIM = "c4ca4238a0b923820dcc509a6f75849b";
    /**
     * Stored id of a member with no booking, so both verifs lead to the booking forms.
     */
    private static final String LEILA = "c81e728d9d4c2f636f067f89cc14862c";
    /**
     * Label the forms show once the sale reply arrives; tests wait for it before filling fields.
     */
    private static final String MATCH = "CSS - UDC au Stade du Sud";
    private static final String SANS_CONNEXION = "Espace réservé aux Socios";

    /**
     * Like Runnable, but lets test bodies passed to keepingSeed throw checked exceptions.
     */
    private interface Steps {
        void run() throws Exception;
    }

    /** A member without a booking fills the Escort Kids form and gets the confirmation. */
    @Test
    public void escortKidsBooking() throws Exception {
        // The user is stored before launch so the app starts signed in.
        signIn(LEILA, "0");
        MainActivity2 main = App.launch();
        // The booking adds rows to the replacement's tables, which keepingSeed puts back
        // afterwards.
        keepingSeed(() -> {
            EscortKids form = (EscortKids) open(main, 0, EscortKids.class);
            assertEquals("Escort kids", main.getSupportActionBar().getTitle());
            App.waitUntil(() -> App.texts(main).contains(MATCH));
            ((EditText) form.getView().findViewById(R.id.NomEnfant)).setText("Sami Haddad");
            ((EditText) form.getView().findViewById(R.id.AgeEnfant)).setText("9");
            form.getView().findViewById(R.id.Reserver).performClick();
            // Only the prefix is fixed for a new booking; full numbers are checked only for
            // KARIM's existing bookings.
            confirmation(main, EscortKidsFelicitaions.class, "EK-1-");
            // The success sentence and the match label are expected as a single text, with nothing
            // between them.
            assertTrue(App.texts(main).contains("Félicitations ! Votre demande de participation est enregistrée avec succès." + MATCH));
        });
    }

    /** A member without a ticket picks a category and gets the ticket confirmation. */
    @Test
    public void ticketBooking() throws Exception {
        signIn(LEILA, "0");
        MainActivity2 main = App.launch();
        keepingSeed(() -> {
            ReservationBillet form = (ReservationBillet) open(main, 1, ReservationBillet.class);
            Spinner categories = (Spinner) form.getView().findViewById(R.id.spinnerCategorie);
            // The adapter exists only after the category reply; three entries are expected, with
            // Pelouse at index 1.
            App.waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
            assertEquals("Pelouse - 15 DT (120 places)", categories.getAdapter().getItem(1));
            categories.setSelection(1);
            form.getView().findViewById(R.id.Reserver).performClick();
            confirmation(main, ReservationBilletFelicitations.class, "RB-2-");
            assertTrue(App.texts(main).contains(
                    "Catégorie : Pelouse\nRemise Socios : 20 %\nRetrait du billet : Guichet SOCIOS du Stade du Sud"));
        });
    }

    /** Both verifs: closed sale, no user, non-member, member already booked, whose call dials the first number; the confirmation is re-created. */
    @Test
    public void verifBranches() throws Exception {
        // No signIn here, so the database holds no user, which the checks after the seed block
        // rely on.
        MainActivity2 main = App.launch();
        keepingSeed(() -> {
            // Emptying the sales table in place leaves no open sale; keepingSeed refills it right
            // after the loop.
            JSONArray sales = seed("reservations");
            while (sales.length() > 0) {
                sales.remove(0);
            }
            for (int child = 0; child < 2; child++) {
                open(main, child, VideEscortKids.class);
                assertTrue(App.texts(main).contains("Aucune réservation n'est ouverte pour le moment."));
            }
        });
        open(main, 0, EscortKids.class);
        assertTrue(App.texts(main).contains(SANS_CONNEXION));
        open(main, 1, ReservationBillet.class);
        assertTrue(App.texts(main).contains(SANS_CONNEXION));

        // A user with APPSocios "1" is not a member. Both verifs stay on their verif screens and
        // show the notice. The user is rewritten while the activity runs, and the next open is
        // expected to see the change.
        signIn("eccbc87e4b5ce2fe28308fd9f2a7baa3", "1");
        open(main, 0, EscortKidsVerif.class);
        assertTrue(App.texts(main).contains(SANS_CONNEXION));
        open(main, 1, ReservationBilletVerif.class);
        assertTrue(App.texts(main).contains(SANS_CONNEXION));

        // KARIM already booked, so each verif goes straight to its confirmation with the existing
        // number.
        signIn(KARIM, "0");
        open(main, 0, EscortKidsFelicitaions.class);
        confirmation(main, EscortKidsFelicitaions.class, "EK-1-0007");
        frame(main).getView().findViewById(R.id.TelSocios).performClick();
        assertEquals("tel:71 123 456", shadowOf(main).getNextStartedActivity().getDataString());
        open(main, 1, ReservationBilletFelicitations.class);
        confirmation(main, ReservationBilletFelicitations.class, "RB-2-0031");
        assertTrue(App.texts(main).contains(
                "Catégorie : Tribune d'honneur\nRemise Socios : 20 %\nRetrait du billet : Guichet SOCIOS du Stade du Sud"));

        // Saving state and building a new activity from that bundle must re-create the
        // confirmation with the same number.
        Bundle saved = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(main, saved);
        confirmation(Robolectric.buildActivity(MainActivity2.class, main.getIntent()).setup(saved).get(),
                ReservationBilletFelicitations.class, "RB-2-0031");
    }

    /** Leaving Escort kids before its reply came keeps the screen the user went to. */
    @Test
    public void leavingBeforeTheReplyKeepsTheNewScreen() {
        MainActivity2 main = App.launch();
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.listview_drawer);
        // Clicks child 0 directly instead of through App.openDrawer, so the looper is not idled
        // and the Escort Kids reply is still pending when group 9 opens Contact.
        drawer.expandGroup(3);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
        App.openDrawer(main, 9, -1);
        // The default AsyncTask execute runs tasks one at a time in order, so this waits for the
        // late reply, which must not replace Contact.
        App.answered();
        assertEquals(Contact.class, frame(main).getClass());
    }

    /** Failed replies: the verif reports the failure; the confirmation shows what it has, and its email still opens. */
    @Test
    public void failedRepliesAreReportedWithoutCrash() throws Exception {
        signIn(KARIM, "0");
        MainActivity2 main = App.launch();
        // The live route map: a route put here changes the replacement's answers until the saved
        // copy is put back.
        Map<String, ClubServer.Endpoint> routes = App.routes();
        Map<String, ClubServer.Endpoint> real = new HashMap<String, ClubServer.Endpoint>(routes);
        String sales = "adminMobile/CSSLiveV1/reservationsInfo.php";
        try {
            // No sale list: the failure notice, not "no reservation open".
            routes.put(sales, (path, query) -> null);
            App.openDrawer(main, 3, 0);
            refused("Veuillez réessayer plus tard !");
            // The failed reply leaves the verif as the current screen.
            assertEquals(EscortKidsVerif.class, frame(main).getClass());
            App.openDrawer(main, 9, -1);

            // No config_app_2.php nor logoEquipe.php on the confirmation.
            routes.putAll(real);
            routes.put("adminMobile/CSSLiveV1/config_app_2.php", (path, query) -> null);
            routes.put("adminMobile/CSSLiveV1/logoEquipe.php", (path, query) -> null);
            Fragment done = open(main, 0, EscortKidsFelicitaions.class);
            // A filled textdate shows that the sale reply was handled; App.answered then lets the
            // two failing calls finish before the email tap.
            App.waitUntil(() -> ((TextView) done.getView().findViewById(R.id.textdate)).length() > 0);
            App.answered();
            done.getView().findViewById(R.id.EmailSocios).performClick();
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

            // The sale list answers the verif, then fails for the confirmation.
            int[] calls = {0};
            routes.put(sales, (path, query) -> calls[0]++ == 0 ? real.get(sales).answer(path, query) : null);
            open(main, 0, EscortKidsFelicitaions.class);
            App.answered();
            String shown = ((TextView) frame(main).getView().findViewById(R.id.NumeroRes)).getText().toString();
            // The number still shows although the confirmation's own sale-list request failed.
            assertTrue(shown, shown.startsWith("EK-1-0007"));
        } finally {
            routes.putAll(real);
        }
    }

    /** A booking the server refuses keeps the form and shows the server's reason. */
    @Test
    public void refusedBookingShowsReason() throws Exception {
        signIn(LEILA, "0");
        MainActivity2 main = App.launch();
        keepingSeed(() -> {
            EscortKids kids = (EscortKids) open(main, 0, EscortKids.class);
            App.waitUntil(() -> App.texts(main).contains(MATCH));
            ((EditText) kids.getView().findViewById(R.id.NomEnfant)).setText("Sami Haddad");
            ((EditText) kids.getView().findViewById(R.id.AgeEnfant)).setText("4");
            kids.getView().findViewById(R.id.Reserver).performClick();
            refused("Veuillez saisir le nom et l'âge (6 à 12 ans) de l'enfant.");
            // Same fragment instance: after the refusal the form stays on screen.
            assertEquals(kids, frame(main));

            ReservationBillet ticket = (ReservationBillet) open(main, 1, ReservationBillet.class);
            Spinner categories = (Spinner) ticket.getView().findViewById(R.id.spinnerCategorie);
            App.waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
            categories.setSelection(2);
            ticket.getView().findViewById(R.id.Reserver).performClick();
            refused("Il n'y a plus de places dans cette catégorie.");
            assertEquals(ticket, frame(main));
        });
    }

    /** Stores the signed-in user as the app does: id (user col 8) and APPSocios "1" for a non-member. */
    private static void signIn(String id, String appSocios) {
        // Truncate makes this the only stored user; every column is empty except the id and a "1"
        // next to appSocios.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        db.Truncate();
        db.insererUnProduit("", "", "", "", "", "", "", id, "", "1", appSocios);
        db.close();
    }

    private static Fragment frame(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps Réservation > child and waits for the screen the verif leads to. */
    private static Fragment open(MainActivity2 main, int child, Class<?> screen) {
        // Captured before tapping, so the wait needs a new fragment even when the same screen
        // class opens again.
        Fragment before = frame(main);
        // An expanded group 3 is collapsed first by tapping its header, so every open starts from
        // the same drawer state.
        if (((ExpandableListView) main.findViewById(R.id.listview_drawer)).isGroupExpanded(3)) {
            App.openDrawer(main, 3, -1);
        }
        App.openDrawer(main, 3, child);
        App.waitUntil(() -> frame(main) != before && frame(main).getClass() == screen);
        return frame(main);
    }

    /** The confirmation shows the booking number and, once loaded, the match's date and stadium. */
    private static void confirmation(MainActivity2 main, Class<?> screen, String number) {
        // LieuMatch reading "Stade du Sud" marks the match details as loaded; only then is the
        // number read.
        App.waitUntil(() -> frame(main).getClass() == screen
                && ((TextView) frame(main).getView().findViewById(R.id.LieuMatch)).getText().toString().equals("Stade du Sud"));
        String shown = ((TextView) frame(main).getView().findViewById(R.id.NumeroRes)).getText().toString();
        assertTrue(shown, shown.startsWith(number));
        assertTrue(((TextView) frame(main).getView().findViewById(R.id.textdate)).getText().toString().endsWith(" 20:00:00"));
    }

    private static void refused(String reason) {
        // Polls the newest alert dialog; String.valueOf turns a null message into "null", which
        // matches no reason.
        App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && reason.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The web service replacement's table NAME (in memory for the whole JVM). */
    private static JSONArray seed(String name) throws Exception {
        // Reflection reaches clubserver.Seed's static table method. The returned array is treated
        // as the table itself, so editing it changes what the replacement serves.
        Method table = Class.forName("clubserver.Seed").getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        return (JSONArray) table.invoke(null, name);
    }

    /** Runs the steps, then gives the sales, bookings and places left back their rows. */
    private static void keepingSeed(Steps steps) throws Exception {
        String[] names = {"reservations", "bookings", "ticket_categories"};
        String[] rows = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Snapshots each table as JSON text, so later edits to the live array leave the copy
            // untouched.
            rows[i] = seed(names[i]).toString();
        }
        try {
            steps.run();
        } finally {
            for (int i = 0; i < names.length; i++) {
                JSONArray table = seed(names[i]);
                JSONArray old = new JSONArray(rows[i]);
                // Refills the same array in place, so the object that seed returns holds the old
                // rows again.
                while (table.length() > 0) {
                    table.remove(0);
                }
                for (int j = 0; j < old.length(); j++) {
                    table.put(old.get(j));
                }
            }
        }
    }
}
