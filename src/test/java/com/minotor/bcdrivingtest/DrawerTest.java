/*
 * Robolectric tests of the navigation drawer shown on the app's screens, and of the About and
 * bank-selection screens. The home button opens the drawer and choosing a menu item closes it.
 * Because no frames are drawn, settle steps the slide. Each launch is checked through the intent
 * the screen started next.
 */
package com.minotor.bcdrivingtest;

import static com.minotor.bcdrivingtest.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void homeOpensTheDrawerAndEachItemOpensItsScreenAndClosesIt() {
        signIn("Drawer", 0, 0);
        LeaderboardActivity screen = start(LeaderboardActivity.class);
        // The drawer header shows the signed-in user's name.
        assertEquals("Drawer", screen.headerUsername.getText().toString());
        assertSame(screen.mToolbar, screen.findViewById(R.id.toolbar));
        assertNotNull(screen.mToolbar.getNavigationIcon());

        // Choosing the home item must open the drawer from the start edge.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(screen);
        assertTrue(screen.mDrawerLayout.isDrawerOpen(GravityCompat.START));

        // Each row pairs a menu id with the screen it must start.
        Object[][] items = {{R.id.menu_homepage, UIStart.class}, {R.id.menu_quickquiz, QuickQuizActivity.class},
                {R.id.menu_previousquiz, PrevSelectActivity.class}, {R.id.menu_orderbylikes, QuestionOrderByLikesActivity.class},
                {R.id.menu_myfavorite, QuestionFavoriteActivity.class}, {R.id.menu_myaddedquestion, QuestionMyAddedActivity.class},
                {R.id.menu_leaderboard, LeaderboardActivity.class}, {R.id.menu_about, UIAboutActivity.class}};
        for (Object[] item : items) {
            screen.mNavigationView.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), nextStarted(screen).getComponent().getClassName());
        }
        settle(screen);
        // The drawer must have closed once the items were chosen and the slide was stepped to its
        // end.
        assertFalse(screen.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** The drawer slides as frames are drawn; Robolectric draws none, so the slide is stepped here. */
    private static void settle(Drawer screen) {
        // Twenty steps of 50 ms advance the looper by one second in all, and computeScroll moves
        // the slide after each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.mDrawerLayout.computeScroll();
        }
    }

    @Test
    public void selectInTheDrawerShowsTheDownloadDialogWhoseOkOpensTheStore() {
        signIn("Store", 0, 0);
        UIAboutActivity screen = start(UIAboutActivity.class);
        // The select item must show the same download dialog as the menu, whose OK opens the
        // store.
        screen.mNavigationView.getMenu().performIdentifierAction(R.id.menu_select, 0);
        idle();
        assertOkOpensTheStore(screen);
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsThreeLinks() {
        signIn("About", 0, 0);
        UIAboutActivity about = start(UIAboutActivity.class);
        // The version line is the label followed by "4.2.4".
        assertEquals(about.getString(R.string.version) + "4.2.4", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // Hosts and link views are paired by index.
        String[] hosts = {"www.facebook.com", "twitter.com", "sites.google.com"};
        int[] links = {R.id.facebook, R.id.twitter, R.id.privacy_policy};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent link = nextStarted(about);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(hosts[i], link.getData().getHost());
        }
    }

    @Test
    public void selectQbankFiltersTheListAndSavesTheTappedBank() {
        signIn("Banks", 0, 0);
        startMenu();
        SelectQbankActivity select = start(SelectQbankActivity.class);
        ListView list = select.findViewById(R.id.select_qbank_listview);
        // Eight banks are listed in all, seven under the computer filter and one under trivia.
        assertEquals(8, list.getAdapter().getCount());
        select.findViewById(R.id.button_select_computer).performClick();
        assertEquals(7, list.getAdapter().getCount());
        select.findViewById(R.id.button_select_trivia).performClick();
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        // Tapping the only trivia row must both save "canada_trivia" and show it as the selected
        // bank.
        assertEquals("canada_trivia", select.getSavedQbankName());
        assertEquals("canada_trivia", ((TextView) select.findViewById(R.id.selected_qbank)).getText().toString());

        select.findViewById(R.id.button_select_all).performClick();
        assertEquals(8, list.getAdapter().getCount());
        // After resetting to all banks, row 1 is "MOFF"; a freshly started QuickQuizActivity
        // reading it back shows the choice is kept across screens.
        list.performItemClick(null, 1, 1);
        assertEquals("MOFF", start(QuickQuizActivity.class).getSavedQbankName());
    }
}
