/*
 * Robolectric tests that the social and contact screens show what the startup sync stored in its
 * config: the two Facebook web views, the two Twitter pager pages and the Contact texts. The last
 * test also empties and partly refills the stored info row to check how Contact copes with missing
 * fields. URLs come from each WebView's shadow, which keeps the last URL loaded.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Réseaux sociaux (Facebook, Twitter) and Contact, all read from the config stored at startup. */
@RunWith(RobolectricTestRunner.class)
public class SocialContactTest {

    private static Fragment screen(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String url(View root, int id) {
        // The view at id must be a WebView or the cast fails, and the value is the last URL passed
        // to load.
        return shadowOf((WebView) root.findViewById(id)).getLastLoadedUrl();
    }

    /** Réseaux sociaux > Facebook shows the club's page above the Socios' one. */
    @Test
    public void facebookShowsTheClubAndSociosPages() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 5, 0);
        App.waitUntil(() -> screen(main) instanceof FragmentSocialMediaFb);
        View root = screen(main).getView();
        assertEquals("https://m.facebook.com/ClubExemple?fref=ts", url(root, R.id.webViewFbCSS));
        assertEquals("https://m.facebook.com/SupportersExemple", url(root, R.id.webViewFbSocios));
        assertEquals("Facebook", main.getSupportActionBar().getTitle());
    }

    /** Réseaux sociaux > Twitter pages "CSS" and "Socios CSS" show the two Twitter pages. */
    @Test
    public void twitterPagerShowsTheClubAndSociosPages() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 5, 1);
        App.waitUntil(() -> screen(main) instanceof FragmentSocialMediatwt);
        ViewPager pager = (ViewPager) screen(main).getView().findViewById(R.id.viewPagerTwt);
        assertEquals("CSS", pager.getAdapter().getPageTitle(0));
        assertEquals("Socios CSS", pager.getAdapter().getPageTitle(1));
        // The pager adds its pages as child fragments once it lays them out, which is why the test
        // waits for two.
        List<Fragment> pages = screen(main).getChildFragmentManager().getFragments();
        App.waitUntil(() -> pages.size() == 2);
        assertEquals("https://mobile.twitter.com/ClubExemple?p=i", url(pages.get(0).getView(), R.id.webViewTwt));
        assertEquals("https://mobile.twitter.com/supportersexemple", url(pages.get(1).getView(), R.id.webViewTwt));
        assertTrue(pages.get(1) instanceof TwtSociosView);
    }

    /** Contact shows the club's and the Socios' details, address and Socios phones split on "-". */
    @Test
    public void contactShowsBothAddressesPhonesMailsAndFaxes() {
        MainActivity2 main = App.launch();
        App.openDrawer(main, 9, -1);
        App.waitUntil(() -> screen(main) instanceof Contact);
        List<String> texts = App.texts(main);
        // The stored address "…Aéroport-3000 Ville du Sud" is split on "-" into two texts, as are
        // the Socios phones. texts.toString() is the failure message, showing every text found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Complexe sportif du Sud, route de l'Aéroport", "3000 Ville du Sud",
                "74 240 100", "74 240 101", "contact@club.example", "SOCIOS CSS:", "71 123 456", "71 654 321",
                "71 123 457", "socios@club.example")));
        assertEquals("Contact", main.getSupportActionBar().getTitle());

        ApplicationInfo_DB info = new ApplicationInfo_DB(main).open();
        // With the info table empty, a new MainActivity2 must still open Contact without throwing.
        info.Truncate_InfoCSS();
        MainActivity2 empty = Robolectric.buildActivity(MainActivity2.class).setup().get();
        App.openDrawer(empty, 9, -1);
        assertTrue(screen(empty) instanceof Contact);
        // Only the URL, one Socios phone and an address are filled; as in the sync's row, the
        // ninth value lands in the address column 9.
        info.insererInfoCSS("https://club.example/", "", "", "", "", "71 123 456", "", "", "Stade du Sud", "", "", "", "", "",
                "", "", "");
        // Leaving and reopening Contact makes it read the new row.
        App.openDrawer(main, 10, -1);
        App.openDrawer(main, 9, -1);
        texts = App.texts(main);
        assertTrue(texts.toString(), texts.contains("Stade du Sud") && texts.contains("71 123 456"));
        View root = screen(main).getView();
        // With most fields empty, these two views are not shown.
        assertFalse(root.findViewById(R.id.AdresseCSST).isShown());
        assertFalse(root.findViewById(R.id.TelSociosT).isShown());
    }
}
