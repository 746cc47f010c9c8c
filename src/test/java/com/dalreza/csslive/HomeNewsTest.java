/*
 * Checks the home screen against the web service replacement. It reads the visible texts through
 * App.texts, and the pager's tab rows through their adapters. Strip states are set by rewriting
 * the local match table and reopening home. Dialogs come from Robolectric's record of shown
 * dialogs, so counts include dialogs already closed.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home with the match strip and the news pager, the news tabs and articles, the first-run prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    /**
     * Month labels as the strip prints them, indexed by month number minus one.
     */
    private static final String[] MOIS = {"Janv.", "Févr.", "Mars", "Avr.", "Mai", "Juin", "Juill.", "Août", "Sept.",
            "Oct.", "Nov.", "Déc."};

    /** The home screen shows the news pager and the strip of the last and the current match. */
    @Test
    public void homeShowsNewsPagerAndMatchStrip() {
        MainActivity2 main = App.launch();
        // The live minute appears once the strip reply is shown, so later checks do not race it.
        App.waitUntil(() -> App.texts(main).contains("Live - 63 min"));
        assertTrue(content(main) instanceof bardematch);
        assertTrue(App.texts(main).containsAll(Arrays.asList("CSS News", "Socios CSS News",
                day(-7), "Terminé", "3-0", "Aujourd\u2019hui", "1-0")));
    }

    /** Each tab lists its articles (newest id first, quotes shown singly); a tap opens the article. */
    @Test
    public void newsTabsListTheirArticlesAndOpenThem() {
        MainActivity2 main = App.launch();
        ListView css = list(main, 0);
        assertEquals(Arrays.asList("Boutique officielle : le nouveau maillot est arrivé",
                "Large victoire contre l'Olympique des Oasis", "Nul à l'extérieur contre l'Avenir de la Côte",
                "Le CSS s'impose face à l'Étoile du Littoral"), titles(css));
        assertEquals("2025-03-10 09:00:00", text(css, 0, R.id.dateNews));
        // Position 3 is the fourth title; the article screen is checked once its body text
        // arrives.
        css.performItemClick(null, 3, 0);
        App.waitUntil(() -> App.texts(main).stream().anyMatch(t -> t.startsWith("Grâce à un doublé")));
        assertEquals(SingleItemViewCss.class, content(main).getClass());
        assertTrue(App.texts(main).containsAll(Arrays.asList("Le CSS s'impose face à l'Étoile du Littoral", "2025-03-02 18:10:00")));

        // Group 0's header brings home back, where pager page 1 holds the second news tab.
        App.openDrawer(main, 0, -1);
        ((ViewPager) main.findViewById(R.id.viewPagerAc)).setCurrentItem(1);
        ListView socios = list(main, 1);
        assertEquals(Arrays.asList("Partenaire SOCIOS : -15 % chez notre opticien", "Escort Kids : inscrivez vos enfants",
                "Les SOCIOS financent le nouveau centre de formation", "Assemblée générale des SOCIOS"), titles(socios));
        socios.performItemClick(null, 1, 0);
        App.waitUntil(() -> App.texts(main).stream().anyMatch(t -> t.startsWith("Les enfants des SOCIOS")));
        assertEquals(SingleItemView.class, content(main).getClass());
    }

    /** The first-run prompt's four actions; once answered it is not shown again. */
    @Test
    public void firstRunPromptOffersFourActionsOnce() {
        MainActivity2 main = App.launch();
        Dialog prompt = prompt();
        assertEquals("Passer cette étape", ((TextView) prompt.findViewById(R.id.PassetEtape)).getText().toString());
        int[] actions = {R.id.LoginSocios, R.id.NvCompte, R.id.NvCompteFb};
        String[] labels = {"Utiliser mon login SOCIOS", "Créer un compte", "Se connecter avec facebook"};
        // Parallel arrays by index: the action view, its label, and the screen a tap must open.
        Class<?>[] screens = {ConnexionSocios.class, ConnexionFB.class, AndroidFacebookConnectActivity.class};
        for (int i = 0; i < 3; i++) {
            // After the first pass the stored answer is reset and home reopened, so the prompt
            // shows again.
            if (i > 0) {
                firstRun(main);
                App.openDrawer(main, 0, -1);
                prompt = prompt();
            }
            TextView action = (TextView) prompt.findViewById(actions[i]);
            assertEquals(labels[i], action.getText().toString());
            action.performClick();
            App.idle();
            assertFalse(prompt.isShowing());
            assertEquals(screens[i], content(main).getClass());
        }
        firstRun(main);
        App.openDrawer(main, 0, -1);
        prompt().findViewById(R.id.PassetEtape).performClick();
        assertTrue(content(main) instanceof bardematch);
        // shown counts every prompt so far; the count must not grow after leaving, returning and
        // relaunching.
        int count = shown(R.id.PassetEtape).size();
        App.openDrawer(main, 9, -1);
        App.openDrawer(main, 0, -1);
        App.launch();
        assertEquals(count, shown(R.id.PassetEtape).size());
    }

    /** Rules of the home strip: upcoming (kick-off time), DebutLeague (the current match alone), finished (refetch). */
    @Test
    public void matchStripStatesAndDebutLeague() {
        MainActivity2 main = App.launch();
        App.waitUntil(() -> App.texts(main).contains("Live - 63 min"));

        // State "0" a week ahead shows the kick-off time and ". - ." in place of a score.
        strip(main, "0", LocalDate.now().plusDays(7) + " 16:30:00", "0");
        App.waitUntil(() -> App.texts(main).contains("16:30"));
        assertTrue(App.texts(main).containsAll(Arrays.asList(day(7), ". - .", "Terminé", "3-0")));

        // State "1" with DebutLeague "1" shows the current match alone, so "Terminé" disappears.
        strip(main, "1", LocalDate.now() + " 20:00:00", "1");
        App.waitUntil(() -> App.texts(main).contains("Live - 63 min"));
        assertFalse(App.texts(main).contains("Terminé"));

        strip(main, "2", LocalDate.now() + " 20:00:00", "0");
        App.waitUntil(() -> App.texts(main).contains("2-1"));
        assertEquals(2, App.texts(main).stream().filter("Terminé"::equals).count());
        RencontreDBAdapter db = new RencontreDBAdapter(main).open();
        // The refetch writes the table in the background, so this polls until the last row holds
        // "1" at columns 6 and 3.
        App.waitUntil(() -> {
            Cursor c = db.recupererRencontre();
            return c.moveToLast() && c.getString(6).equals("1") && c.getString(3).equals("1");
        });
    }

    /** Rules of the ad popup: shown once per launch, only when the banner flag allows it. */
    @Test
    public void adPopupOncePerLaunchWhenTheBannerFlagAllows() throws Exception {
        App.launch(); // the first start stores the settings, the next one re-arms the ad
        MainActivity2 main = App.launch();
        // The second launch shows exactly one ad, with the Publicite flag read as "1".
        App.waitUntil(() -> shown(R.id.imagePub).size() == 1);
        assertEquals("1", publicite(main));
        Dialog ad = shown(R.id.imagePub).get(0);
        ad.findViewById(R.id.close).performClick();
        assertFalse(ad.isShowing());

        App.openDrawer(main, 9, -1);
        App.openDrawer(main, 0, -1);
        // Returning home within the same launch shows no second ad.
        settle(main);
        assertEquals(1, shown(R.id.imagePub).size());

        // Even with the flag at "0" and a fresh banner row, home shows no second ad, and the flag
        // reads "1" again afterwards.
        new ParametreDBAdapter(main).open().UpdateParametres(1, "Publicite", "0");
        BaniereDBAdapter banners = new BaniereDBAdapter(main).open();
        banners.Truncate();
        banners.insererBanniereServeur("0", "1", "1", "1");
        App.openDrawer(main, 9, -1);
        App.openDrawer(main, 0, -1);
        settle(main);
        assertEquals(1, shown(R.id.imagePub).size());
        assertEquals("1", publicite(main));
    }

    private static Fragment content(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Example: day 5 of month 3 gives "05 Mars", through "%02d %s" and MOIS[2].
     */
    private static String day(int days) {
        LocalDate d = LocalDate.now().plusDays(days);
        return String.format("%02d %s", d.getDayOfMonth(), MOIS[d.getMonthValue() - 1]);
    }

    private static ListView list(MainActivity2 main, int page) {
        Fragment home = content(main);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
        // finds the tab's fragment.
        Fragment tab = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerAc + ":" + page);
        return (ListView) tab.getView().findViewById(R.id.listview);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list, i, R.id.titreNews));
        }
        return titles;
    }

    private static String text(ListView list, int row, int view) {
        // Builds a fresh row view with no convertView, so rows that are off screen can be read
        // too.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(view)).getText().toString();
    }

    private static Dialog prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The newest dialog must be showing and hold the skip button, which marks it as the
        // first-run prompt.
        assertTrue(d.isShowing() && d.findViewById(R.id.PassetEtape) != null);
        return d;
    }

    private static List<Dialog> shown(int view) {
        // Filters every dialog shown since the test began, open or closed, by whether it holds the
        // view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(view) != null).collect(Collectors.toList());
    }

    private static void firstRun(MainActivity2 main) {
        // Setting the first cached person's PremierPage back to "0" brings the prompt back on the
        // next home visit.
        PersonnesGroupe group = (PersonnesGroupe) cache.readData(main, "personnes");
        group.personnes[0].PremierPage = "0";
        cache.saveData(main, "personnes", group, true);
    }

    private static void strip(MainActivity2 main, String etat, String date, String debutLeague) {
        RencontreDBAdapter db = new RencontreDBAdapter(main).open();
        db.Truncate();
        // A finished match from a week back goes first, then the match under test, with date as
        // argument 6, etat as 7 and debutLeague as 10.
        db.insererRencontreActu("107", "1", "5", "3", "0", LocalDate.now().minusDays(7) + " 20:00:00", "2", "0", "90", "0", 0);
        db.insererRencontreActu("110", "1", "6", "2", "1", date, etat, "1", "63", debutLeague, 0);
        // Leaving home and reopening it makes home read the rewritten table.
        App.openDrawer(main, 9, -1);
        App.openDrawer(main, 0, -1);
    }

    private static void settle(MainActivity2 main) throws InterruptedException {
        // Waits for the strip, then sleeps one real second and idles again, so a late ad can show
        // before counting.
        App.waitUntil(() -> main.findViewById(R.id.layoutMatch).isShown());
        Thread.sleep(1000);
        App.idle();
    }

    private static String publicite(MainActivity2 main) {
        Cursor c = new ParametreDBAdapter(main).open().recupererParametres();
        c.moveToFirst();
        // Column 12 of the first settings row, which the test compares as the Publicite flag.
        return c.getString(12);
    }
}
