/*
 * Robolectric tests of the Socios pager, the three registration forms, login, the private space,
 * logout and About, run against the ClubServer routes that App exposes. Several tests swap an
 * endpoint in the shared route map for a failing, empty or slow one and put the original back in
 * finally, so later tests see the normal service. Results are checked on screen through dialogs
 * and texts, in the first row of the local user table via user(), and in the service's seeded rows
 * reached through Seed by reflection. The tap and ok helpers run the main looper after each click,
 * so dialogs and fragment changes are visible before the next step.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import clubserver.ClubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Socios pager, accounts (registration, Facebook, login), the private space and About. */
@RunWith(RobolectricTestRunner.class)
public class SociosAccountsTest {

    /**
     * A 32-character value expected in column 8 of the user row after a correct login, and used
     * when seeding the member directly.
     */
    private static final String KARIM = "c4ca4238a0b923820dcc509a6f75849b";

    /** Figures, call, email, advantages, réalisations and a réalisation's detail. */
    @Test
    public void sociosPagerShowsFiguresContactsAdvantagesAndRealisations() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 2, -1);
        // The figures appear only after the pager's asynchronous load.
        App.waitUntil(() -> App.texts(main).containsAll(Arrays.asList("Sonia Belhadj, Ville du Sud", "12 480 DT", "4 852")));
        tap(main, R.id.TelSocios);
        Intent call = shadowOf(main).getNextStartedActivity();
        // Joining action and data lets one assertion check both the ACTION_CALL and the number
        // dialed.
        assertEquals(Intent.ACTION_CALL + " tel:71 123 456", call.getAction() + " " + call.getDataString());
        tap(main, R.id.EmailSocios);
        // The mail intent is wrapped in the chooser that the tap starts.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("socios@club.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dalreza.csslive"));

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPagerMenu);
        pager.setCurrentItem(1);
        App.waitUntil(() -> App.texts(main).contains("Invitation à l'assemblée générale des SOCIOS"));
        assertEquals(5, ((ListView) main.findViewById(R.id.listviewAvantage)).getCount());
        ((View) main.findViewById(R.id.listviewAvantage).getParent()).findViewById(R.id.TelSocios).performClick();
        assertEquals("tel:71 123 456", shadowOf(main).getNextStartedActivity().getDataString());
        pager.setCurrentItem(2);
        App.waitUntil(() -> App.texts(main).contains("Bus de l'équipe première"));
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        App.idle();
        assertTrue(screen(main) instanceof SingleItemView_Realisation);
        App.waitUntil(() -> App.texts(main).contains("Un nouveau bus climatisé pour les déplacements de l'équipe première."));
    }

    /** "Rejoindre" sends the form; the success dialog stores the user and opens the private space. */
    @Test
    public void joiningRegistersTheUserAndOpensThePrivateSpace() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 2, -1);
        App.waitUntil(() -> App.texts(main).contains("4 852"));
        tap(main, R.id.RjdSocios);
        assertTrue(screen(main) instanceof SociosInscription);
        // A unique address keeps the service from refusing the registration as a known email.
        String email = fresh();
        type(main, "Trabelsi", "Amine", "55 111 222", email);
        tap(main, R.id.chkIos);
        tap(main, R.id.InscritSocios);
        ok("Votre inscription a été effectuée avec succès. Notre équipe SOCIOS vous contactera pour finaliser votre adhésion.");
        Cursor user = user();
        assertEquals(email, user.getString(3));
        // Column 8 of the stored user holds a 32-character value, and column 10 is "1" after
        // joining.
        assertEquals(32, user.getString(8).length());
        assertEquals("1", user.getString(10));
        assertTrue(screen(main) instanceof Menu_EspacePrivee);
        App.waitUntil(() -> App.texts(main).contains("Amine Trabelsi"));
    }

    /** "Se connecter avec facebook" signs in, prefills from /me and registers with the profile id. */
    @Test
    public void facebookSignInPrefillsTheFormAndRegistersWithTheProfileId() throws Exception {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 4, -1);
        tap(main, R.id.NvCompteFb);
        assertTrue(screen(main) instanceof AndroidFacebookConnectActivity);
        // The form is prefilled from the /me reply, so the test waits for the email field.
        App.waitUntil(() -> text(main, R.id.EmailInsrcit).equals("karim.bensalah@members.example"));
        assertEquals("Karim", text(main, R.id.PreNomInsrcit));
        assertEquals("Ben Salah", text(main, R.id.NomInsrcit));
        String email = fresh();
        set(main, R.id.EmailInsrcit, email);
        tap(main, R.id.InscritSocios);
        ok("Votre inscription a été effectuée avec succès.");
        assertTrue(screen(main) instanceof Menu_EspacePrivee);
        // The service's member row records the profile id from the sign-in as idProfil.
        assertEquals("100004217593028", serverMember(email).getString("idProfil"));
    }

    /** Wrong credentials are refused, right ones store the member and open the private space. */
    @Test
    public void sociosLoginRefusesWrongCredentialsAndStoresTheMember() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 4, -1);
        tap(main, R.id.LoginSocios);
        assertTrue(screen(main) instanceof ConnexionSocios);
        set(main, R.id.email_address, "karim.mansour@example.com");
        set(main, R.id.password, "socios2023");
        tap(main, R.id.connecter);
        AlertDialog refused = alert();
        // The title view is found through android's system id "alertTitle" because it belongs to
        // the dialog's own layout.
        assertEquals("Erreur d'authentification!", ((TextView) refused.findViewById(
                Resources.getSystem().getIdentifier("alertTitle", "id", "android"))).getText().toString());
        refused.dismiss();
        // A refused login stores no user row.
        assertNull(user());

        set(main, R.id.password, "socios2024");
        tap(main, R.id.connecter);
        App.waitUntil(() -> screen(main) instanceof Menu_EspacePrivee);
        Cursor user = user();
        assertEquals(KARIM, user.getString(8));
        // After login, column 11 is "0", unlike the "1" a registration leaves in column 10.
        assertEquals("0", user.getString(11));
        App.waitUntil(() -> App.texts(main).contains("Socios N° 1024"));
    }

    /** A member's profile, payment and advantages; "Enregistrer" edits the profile. */
    @Test
    public void privateSpaceShowsProfilePaymentAdvantagesAndEditsTheProfile() {
        // Seeding the user row directly makes the drawer open the private space as signed in.
        new DBAdapter(RuntimeEnvironment.getApplication()).open().insererUnProduit("Mansour", "Karim", "karim.mansour@example.com",
                "98 000 000", "1024", "Gold", "12 rue des Oliviers, Ville du Sud", KARIM, "karim.m", "1", "0");
        MainActivity2 main = App.launch();
        App.openDrawer(main, 4, -1);
        assertTrue(screen(main) instanceof Menu_EspacePrivee);
        // The phone shown, "98 123 456", comes from the profile reply, while the edit form at the
        // end reads the stored "98 000 000".
        App.waitUntil(() -> App.texts(main).containsAll(Arrays.asList("Karim Mansour", "Socios N° 1024", "Socios Gold", "98 123 456",
                "1250", "Prélèvement mensuel", "À jour")));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPagerMenu);
        pager.setCurrentItem(2);
        App.waitUntil(() -> App.texts(main).contains("Place réservée en Tribune d'honneur"));
        assertEquals(4, ((ListView) main.findViewById(R.id.listview)).getCount());

        pager.setCurrentItem(0);
        // Running the looper lets the pager settle on page 0 before its Enregistrer button is
        // tapped.
        App.idle();
        tap(main, R.id.Enregistrer);
        assertTrue(screen(main) instanceof EspacePrivee);
        assertEquals("98 000 000", text(main, R.id.EditTel));
        set(main, R.id.EditTel, "98 123 456");
        tap(main, R.id.EnregistrerProfil);
        ok("Votre profil a été mis à jour.");
        // The edit also updates column 4 of the local user row.
        assertEquals("98 123 456", user().getString(4));
        assertTrue(screen(main) instanceof Menu_EspacePrivee);
    }

    /** The drawer's "A propos" opens the About screen. */
    @Test
    public void aboutShowsTheApplicationAndItsVersion() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 10, -1);
        assertTrue(screen(main) instanceof Apropos);
        assertEquals("A propos", main.getSupportActionBar().getTitle());
        assertTrue(App.texts(main).containsAll(Arrays.asList("CSS Live", "Version 1.0")));
    }

    /** A refused registration (empty names, bad email, known email) shows the server's message, stores nothing. */
    @Test
    public void refusedRegistrationShowsTheServersMessage() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 4, -1);
        tap(main, R.id.NvCompte);
        assertTrue(screen(main) instanceof ConnexionFB);
        tap(main, R.id.InscritSocios);
        ok("Veuillez saisir votre nom et votre prénom.");
        type(main, "Trabelsi", "Amine", "", "amine.example.com");
        tap(main, R.id.InscritSocios);
        ok("Veuillez saisir une adresse email valide.");
        set(main, R.id.EmailInsrcit, "Karim.Mansour@example.com");
        tap(main, R.id.InscritSocios);
        ok("Cette adresse email est déjà utilisée par un autre compte.");
        assertNull(user());
        assertTrue(screen(main) instanceof ConnexionFB);
    }

    /** A user registered in the app meets the Socios gate on payment; logout returns to the signed-out entry. */
    @Test
    public void nonMemberMeetsThePaymentGateAndLogoutReturnsToTheSignedOutEntry() {
        // This row leaves the member fields empty and ends in "0", "1", where a member row ends in
        // "1", "0".
        new DBAdapter(RuntimeEnvironment.getApplication()).open().insererUnProduit("Haddad", "Leila", "leila.haddad@example.com",
                "", "", "", "", "c81e728d9d4c2f636f067f89cc14862c", "", "0", "1");
        MainActivity2 main = App.launch();
        App.openDrawer(main, 4, -1);
        App.waitUntil(() -> App.texts(main).contains("Leila Haddad"));
        assertTrue(App.texts(main).contains("Espace réservé aux Socios"));
        // A non-member sees the gate and no payment status.
        assertFalse(App.texts(main).contains("En retard"));

        tap(main, R.id.Deconnecter);
        // Logout removes the local user row, so reopening the drawer entry stays on the signed-out
        // screen.
        assertNull(user());
        assertTrue(screen(main) instanceof ConnexionEspacePrivee);
        App.openDrawer(main, 4, -1);
        assertTrue(screen(main) instanceof ConnexionEspacePrivee);
    }

    /** The three registration forms: a failed or timed-out request shows a server error, not the previous reply; leaving early is safe. */
    @Test
    public void registrationFormsShowAServerErrorWhenTheRequestFailsAndSurviveLeavingEarly() throws Exception {
        MainActivity2 main = App.launch();
        // The expected error text comes from the app's resources, so the test follows it if it
        // changes.
        String error = main.getString(R.string.info_server_error);
        Map<String, ClubServer.Endpoint> routes = App.routes();
        ClubServer.Endpoint insert = routes.get(INSERT);
        // The failing endpoint answers null, and the form must then show info_server_error.
        ClubServer.Endpoint failing = (path, q) -> null;
        try {
            App.openDrawer(main, 4, -1);
            tap(main, R.id.NvCompte);
            routes.put(INSERT, failing);
            tap(main, R.id.InscritSocios);
            // Alternating failure, real answer and failure again checks that each error is new,
            // not the previous reply's message shown again.
            ok(error);
            routes.put(INSERT, insert);
            tap(main, R.id.InscritSocios);
            ok("Veuillez saisir votre nom et votre prénom.");
            routes.put(INSERT, failing);
            tap(main, R.id.InscritSocios);
            ok(error);

            App.openDrawer(main, 4, -1);
            // The Facebook form must show the same error when its request fails.
            tap(main, R.id.NvCompteFb);
            assertTrue(screen(main) instanceof AndroidFacebookConnectActivity);
            tap(main, R.id.InscritSocios);
            ok(error);

            App.openDrawer(main, 2, -1);
            App.waitUntil(() -> App.texts(main).contains("4 852"));
            // The join form is reached through Rejoindre on the Socios pager, whose figures are
            // loaded first.
            tap(main, R.id.RjdSocios);
            tap(main, R.id.InscritSocios);
            ok(error);
            routes.put(INSERT, insert);
            type(main, "Trabelsi", "Amine", "55 111 222", fresh());
            tap(main, R.id.InscritSocios);
            AlertDialog success = alert();
            assertEquals("Votre inscription a été effectuée avec succès.", shadowOf(success).getMessage().toString());
            success.cancel(); // back: the user stays on the form
            // A failure right after a success must show the error, not the success again. No user
            // is stored because the success dialog was cancelled, not confirmed.
            routes.put(INSERT, failing);
            tap(main, R.id.InscritSocios);
            ok(error);
            assertNull(user());

            routes.put(INSERT, (path, q) -> { // answers after the 10 s read timeout
                Thread.sleep(12000);
                return insert.answer(path, q);
            });
            // The slow endpoint makes this step take about 12 seconds before the error appears.
            tap(main, R.id.InscritSocios);
            ok(error);

            routes.put(INSERT, insert);
            // The click is made without the looper run, so the request is still pending when
            // recreate detaches the screen. App.answered then lets the reply arrive, and the test
            // passes if nothing throws.
            main.findViewById(R.id.InscritSocios).performClick();
            main.recreate(); // the reply comes to a screen no longer attached
            App.answered();
        } finally {
            routes.put(INSERT, insert);
        }
    }

    /**
     * All three registration forms post to this route.
     */
    private static final String INSERT = "adminMobile/CSSLiveV1/insertDatas.php";

    /** Empty figures and config replies leave the figures blank, and the email taps open a mail without the body. */
    @Test
    public void sociosPagerBearsEmptyReplies() {
        MainActivity2 main = App.launch();
        // serve returns the real endpoints so finally can restore them, and "[]" is an empty reply
        // for figures and config.
        ClubServer.Endpoint figures = serve("rejoindre.php", (path, query) -> "[]");
        ClubServer.Endpoint config = serve("config_app_2.php", (path, query) -> "[]");
        try {
            App.openDrawer(main, 2, -1);
            // The advantages list still has five rows with empty replies, and the wait also needs
            // the progress dialog to be gone.
            App.waitUntil(() -> ((ListView) main.findViewById(R.id.listviewAvantage)).getCount() == 5
                    && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("", text(main, R.id.NombreSocios));
            // The two EmailSocios buttons, on page 0 and on the advantages page, each start a
            // chooser, and the loop reads both. With an empty config, neither wrapped mail carries
            // a body text.
            tap(main, R.id.EmailSocios);
            ((View) main.findViewById(R.id.listviewAvantage).getParent()).findViewById(R.id.EmailSocios).performClick();
            for (int tap = 0; tap < 2; tap++) {
                Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
            }
        } finally {
            serve("rejoindre.php", figures);
            serve("config_app_2.php", config);
        }
    }

    /** An empty profile reply and a payment row that lacks keys leave the private space's texts as laid out. */
    @Test
    public void privateSpaceBearsAnEmptyProfileAndAPartialPayment() {
        new DBAdapter(RuntimeEnvironment.getApplication()).open().insererUnProduit("Mansour", "Karim", "karim.mansour@example.com",
                "98 000 000", "1024", "Gold", "12 rue des Oliviers, Ville du Sud", KARIM, "karim.m", "1", "0");
        // The payment row has only the smiles key, and the profile reply is an empty array.
        ClubServer.Endpoint profile = serve("consultUser.php", (path, query) -> "[]");
        ClubServer.Endpoint payment = serve("payement.php", (path, query) -> "[{\"smiles\": \"1250\"}]");
        try {
            MainActivity2 main = App.launch();
            App.openDrawer(main, 4, -1);
            // ProgressDialog is an AlertDialog, so the test waits until none of the shown dialogs
            // is a visible progress dialog.
            App.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            // The name stays empty and the miles text keeps its laid-out "-".
            assertEquals("", text(main, R.id.Nom));
            assertEquals("-", text(main, R.id.miles));
        } finally {
            serve("consultUser.php", profile);
            serve("payement.php", payment);
        }
    }

    /** Puts ENDPOINT at the service's page PHP and returns the endpoint it replaces. */
    private static ClubServer.Endpoint serve(String php, ClubServer.Endpoint endpoint) {
        // Keys in the route map are the page's path under adminMobile/CSSLiveV1/.
        return App.routes().put("adminMobile/CSSLiveV1/" + php, endpoint);
    }

    private static Fragment screen(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void tap(MainActivity2 main, int id) {
        main.findViewById(id).performClick();
        // Running the looper after the click lets the dialogs and fragment changes it starts show
        // up.
        App.idle();
    }

    private static String text(MainActivity2 main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void set(MainActivity2 main, int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    /** Fills the registration form: name, first name, phone, email. */
    private static void type(MainActivity2 main, String... values) {
        // values must have at least four entries, matched by position to these fields.
        int[] ids = {R.id.NomInsrcit, R.id.PreNomInsrcit, R.id.NumTelInsrcit, R.id.EmailInsrcit};
        for (int i = 0; i < ids.length; i++) {
            set(main, ids[i], values[i]);
        }
    }

    private static String fresh() {
        // nanoTime gives each call a distinct address within a run.
        return "fan" + System.nanoTime() + "@example.com";
    }

    /** The first row of the app's user table, or null. */
    private static Cursor user() {
        Cursor c = new DBAdapter(RuntimeEnvironment.getApplication()).open().recupererLaListeDesProduits();
        // The cursor is left on its first row, or null is returned when the table is empty.
        return c.moveToFirst() ? c : null;
    }

    /** Waits for the alert, checks the server's message and taps "ok". */
    private static void ok(String message) {
        AlertDialog dialog = alert();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // The "ok" button is the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
    }

    /** The alert on screen, once the progress dialogs are gone. */
    private static AlertDialog alert() {
        App.waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is an AlertDialog too, so it is excluded, and a dismissed alert
            // does not count.
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The service's member row of EMAIL, as the registration left it. */
    private static JSONObject serverMember(String email) throws Exception {
        Method first = Class.forName("clubserver.Seed").getDeclaredMethod("first", String.class, String.class, String.class);
        first.setAccessible(true);
        // Looks up the first row of the service's members table whose emailUtil equals email.
        return (JSONObject) first.invoke(null, "members", "emailUtil", email);
    }
}
