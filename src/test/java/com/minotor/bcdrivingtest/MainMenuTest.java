/*
 * Robolectric tests of the start menu, UIStart. Starting it signed out must sign in anonymously,
 * write the user document, copy users.db and set the default bank, and each entry must start its
 * screen. Adding a question needs a gem. Signing out starts a sign-in screen for a result: a new
 * account gets a user document written once, and a cancelled sign-in closes the menu.
 */
package com.minotor.bcdrivingtest;

import static com.minotor.bcdrivingtest.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void startsSignedOutSignsInAnonymouslyAndWritesTheUserDocument() {
        // Signing out first forces the menu to sign in on its own.
        FirebaseAuth.getInstance().signOut();
        UIStart menu = startMenu();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        DocumentSnapshot document = stored("user", user.getUid());
        assertEquals("Anonymous", document.get("userName"));
        assertEquals("no email", document.get("userEmail"));
        assertEquals(0L, document.get("userGems"));
        assertEquals(0L, document.get("userPoints"));
        // Starting the menu puts users.db in the app's databases folder, where UserDatabase later
        // opens it.
        assertTrue(new File(menu.getApplicationInfo().dataDir + "/databases/users.db").exists());
        // With nothing chosen yet, the saved bank is "bcdrivingtest".
        assertEquals("bcdrivingtest", menu.getSavedQbankName());
        for (int id : new int[]{R.id.select_qbank, R.id.quickquiz, R.id.order_by_likes, R.id.addquestion,
                R.id.previous_quiz, R.id.myfavorite, R.id.user_bio, R.id.my_added_question, R.id.leaderboard,
                R.id.about, R.id.sign_out}) {
            assertTrue(menu.findViewById(id).isShown());
        }

        UIAboutActivity next = start(UIAboutActivity.class);
        // The next screen's drawer header shows the anonymous label for the anonymous user.
        assertEquals(next.getString(R.string.anonymous), next.headerUsername.getText().toString());
    }

    @Test
    public void everyEntryOpensItsScreen() {
        signIn("Menu", 0, 0);
        UIStart menu = startMenu();
        // The select, add-question and sign-out entries are left out here because their own tests
        // cover them.
        Object[][] entries = {{R.id.quickquiz, QuickQuizActivity.class}, {R.id.order_by_likes, QuestionOrderByLikesActivity.class},
                {R.id.previous_quiz, PrevSelectActivity.class}, {R.id.myfavorite, QuestionFavoriteActivity.class},
                {R.id.user_bio, BioActivity.class}, {R.id.my_added_question, QuestionMyAddedActivity.class},
                {R.id.leaderboard, LeaderboardActivity.class}, {R.id.about, UIAboutActivity.class}};
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), nextStarted(menu).getComponent().getClassName());
        }
        assertEquals("Menu", menu.headerUsername.getText().toString());
    }

    @Test
    public void selectQbankShowsTheDownloadDialogWhoseOkOpensTheStore() {
        signIn("Select", 0, 0);
        UIStart menu = startMenu();
        menu.findViewById(R.id.select_qbank).performClick();
        idle();
        assertOkOpensTheStore(menu);
    }

    @Test
    public void addQuestionNeedsAGem() {
        signIn("Poor", 0, 0);
        UIStart menu = startMenu();
        menu.findViewById(R.id.addquestion).performClick();
        idle();
        // With no gems nothing starts and the gem toast is shown; with one gem, after a fresh
        // menu, AddQuestionActivity starts.
        assertNull(nextStarted(menu));
        assertEquals(menu.getString(R.string.gem_not_enough), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        signIn("Rich", 1, 0);
        menu = startMenu();
        menu.findViewById(R.id.addquestion).performClick();
        idle();
        assertEquals(AddQuestionActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void signOutThenSignInWritesTheNewUsersDocumentOnce() {
        signIn("Before", 0, 0);
        // The controller is kept so the test can pause and resume the menu around the sign-in
        // result.
        org.robolectric.android.controller.ActivityController<UIStart> controller =
                org.robolectric.Robolectric.buildActivity(UIStart.class).setup();
        UIStart menu = controller.get();
        idle();
        menu.findViewById(R.id.sign_out).performClick();
        controller.pause();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(menu).getNextStartedActivityForResult();
        // The sign-in screen is started for a result with request code 1, and the user is already
        // signed out.
        assertEquals(1, login.requestCode);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        String email = "new" + System.nanoTime() + "@test.org";
        signInThroughScreen(login.intent, email, "Newcomer");
        // The sign-in result is handed back as OK before the menu resumes, and the new user's
        // document is then checked.
        shadowOf(menu).receiveResult(login.intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        DocumentSnapshot document = stored("user", user.getUid());
        assertEquals("Newcomer", document.get("userName"));
        assertEquals(email, document.get("userEmail"));
        // The new account has no photo, and an empty string is stored.
        assertEquals("", document.get("userPhotoUrl"));
        assertEquals("Newcomer", menu.headerUsername.getText().toString());

        // The same account again: a returning user, nothing is written.
        db().a("user").a(user.getUid()).update("userName", "Renamed");
        idle();
        signInThroughScreen(login.intent, email, "Newcomer");
        shadowOf(menu).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Renamed", stored("user", user.getUid()).get("userName"));
    }

    @Test
    public void cancelledSignInClosesTheMenu() {
        signIn("Cancel", 0, 0);
        UIStart menu = startMenu();
        menu.findViewById(R.id.sign_out).performClick();
        // Cancelling the sign-in must finish the menu instead of leaving it with no user.
        Intent login = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
    }

    private static void signInThroughScreen(Intent login, String email, String name) {
        // The sign-in screen is started with the login intent's extras.
        Activity screen = start(com.firebase.ui.auth.SignInActivity.class,
                new Intent(login).setClass(org.robolectric.RuntimeEnvironment.getApplication(), com.firebase.ui.auth.SignInActivity.class));
        // The form is the content's first child; its children 0, 1 and 2 are taken by position as
        // email, name and submit.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(email);
        ((TextView) form.getChildAt(1)).setText(name);
        form.getChildAt(2).performClick();
        // The screen must finish with RESULT_OK before the result is passed on to the menu.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        idle();
    }
}
