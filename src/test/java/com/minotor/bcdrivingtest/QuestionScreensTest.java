/*
 * Robolectric tests of the screens built on QuestionBaseActivity: the quick quiz, favourites,
 * questions ordered by likes, and the user's own added questions. setUp signs in a new user and
 * creates a fresh bank whose questions that user created. Tests then change single fields of
 * stored questions and check what the screens show and write. Answers are checked through
 * background colours, and icons through the resource each drawable was made from.
 */
package com.minotor.bcdrivingtest;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.minotor.bcdrivingtest.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {
    /**
     * The signed-in user's id, used as the creator of setUp's questions and as this user's key in
     * the likes and marks maps.
     */
    private String uid;

    /** Signs a new user in, starts the menu and saves a new bank of count questions; returns the bank. */
    private String setUp(int count) {
        uid = signIn("Q", 0, 0).getUid();
        startMenu();
        String bank = "b" + System.nanoTime();
        saveBank(bank);
        addQuestions(bank, count, uid);
        return bank;
    }

    private static void update(String id, String field, Object value) {
        db().a("qbanklist").a(id).update(field, value);
        idle();
    }

    private static void click(QuestionBaseActivity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static String shown(QuestionBaseActivity screen) {
        return screen.questionIdView.getText().toString();
    }

    private static int colour(View view) {
        // After a check, the option backgrounds are plain colour drawables.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int res(Drawable drawable) {
        // Gives the resource id the drawable was created from, so icons can be compared by
        // resource.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void quickQuizShowsTenValidQuestionsChecksMovesAndLoadsTheNextBatch() {
        String bank = setUp(13);
        // With 00003 invalid, the first batch of ten is 00001, 00002 and 00004 to 00011, and the
        // second batch holds 00012 and 00013.
        update(bank + "00003", "valid", false);
        QuickQuizActivity quiz = start(QuickQuizActivity.class);
        assertEquals("00001", shown(quiz));
        assertEquals(10, quiz.questionCount);
        assertEquals("Question 1", quiz.titleView.getText().toString());

        ((RadioButton) quiz.findViewById(R.id.RadioA)).setChecked(true);
        click(quiz, R.id.btn_check);
        assertEquals(ContextCompat.getColor(quiz, R.color.select_right), colour(quiz.findViewById(R.id.RadioB)));
        assertEquals(ContextCompat.getColor(quiz, R.color.select_error), colour(quiz.findViewById(R.id.RadioA)));
        assertEquals(View.VISIBLE, quiz.resultView.getVisibility());
        assertEquals("Because 1", quiz.resultView.getText().toString());

        // Two moves down from 00001 skip the invalid 00003 and land on 00004, where the
        // explanation is hidden again.
        click(quiz, R.id.btn_down);
        click(quiz, R.id.btn_down);
        assertEquals("00004", shown(quiz));
        assertEquals(View.INVISIBLE, quiz.resultView.getVisibility());
        click(quiz, R.id.btn_up);
        assertEquals("00002", shown(quiz));
        ((RadioButton) quiz.findViewById(R.id.RadioB)).setChecked(true);
        click(quiz, R.id.btn_check);
        // With the right answer B chosen, the unchosen A stays grey.
        assertEquals(ContextCompat.getColor(quiz, R.color.colorGrey), colour(quiz.findViewById(R.id.RadioA)));

        // From 00002, eight moves reach 00011, the tenth of the batch; the ninth move opens the
        // next-batch dialog and the question stays 00011.
        for (int i = 0; i < 9; i++) {
            click(quiz, R.id.btn_down);
        }
        assertEquals("00011", shown(quiz));
        clickDialog(BUTTON_POSITIVE);
        assertEquals("00012", shown(quiz));
        assertEquals(2, quiz.questionCount);
        click(quiz, R.id.btn_down);
        assertEquals("00013", shown(quiz));
    }

    @Test
    public void checkWithoutAChoiceColoursOnlyTheRightAnswerAndMovesStopAtTheEnds() {
        setUp(2);
        QuickQuizActivity quiz = start(QuickQuizActivity.class);
        // Moving up from the first question stays on it.
        click(quiz, R.id.btn_up);
        assertEquals("00001", shown(quiz));
        // Checking with nothing chosen colours only the right answer, B, and leaves A grey.
        click(quiz, R.id.btn_check);
        assertEquals(ContextCompat.getColor(quiz, R.color.select_right), colour(quiz.findViewById(R.id.RadioB)));
        assertEquals(ContextCompat.getColor(quiz, R.color.colorGrey), colour(quiz.findViewById(R.id.RadioA)));
        ((RadioButton) quiz.findViewById(R.id.RadioA)).setChecked(true);
        click(quiz, R.id.btn_down);
        // The A chosen on 00001 is not carried over, so A stays grey after checking 00002.
        click(quiz, R.id.btn_check);
        assertEquals(ContextCompat.getColor(quiz, R.color.colorGrey), colour(quiz.findViewById(R.id.RadioA)));
        assertEquals(View.VISIBLE, quiz.resultView.getVisibility());

        // Going past the last question opens a dialog; declining it stays on 00002 with down still
        // enabled.
        click(quiz, R.id.btn_down);
        clickDialog(BUTTON_NEGATIVE);
        assertEquals("00002", shown(quiz));
        assertTrue(quiz.downButton.isEnabled());
    }

    @Test
    public void aBankWithoutQuestionsShowsTheLastQuestionDialogWhoseOkCloses() {
        // With zero questions, the last-question dialog opens at once and OK finishes the screen.
        setUp(0);
        QuickQuizActivity quiz = start(QuickQuizActivity.class);
        assertEquals(quiz.getString(R.string.dialogue_last_question),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(BUTTON_POSITIVE);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void likeAndUnlikeChangeLikesAndCountTogetherOnTheQuestionShown() {
        String bank = setUp(2);
        String id = bank + "00002";
        // The question starts with one other like and a count of 5; after the screen loads,
        // another user likes it and the count becomes 6.
        update(id, "likes.other", true);
        update(id, "like_number", 5);
        QuickQuizActivity quiz = start(QuickQuizActivity.class);
        click(quiz, R.id.btn_down);
        // Another user likes it after this screen loaded it
        update(id, "likes.late", true);
        update(id, "like_number", 6);

        // Liking adds only this user and counts up from the stored 6 to 7, not from the 5 first
        // loaded, and both of the other likes survive.
        click(quiz, R.id.question_like);
        assertEquals(Map.of("other", true, "late", true, uid, true), stored("qbanklist", id).get("likes"));
        assertEquals(7L, stored("qbanklist", id).get("like_number"));
        click(quiz, R.id.btn_up);
        click(quiz, R.id.btn_down);
        assertEquals(R.drawable.ic_like_black_24px, res(quiz.likeIcon.getDrawable()));
        // Leaving and coming back shows the liked icon, and the first question's likes stay empty.
        assertEquals(Map.of(), stored("qbanklist", bank + "00001").get("likes"));

        // Unliking removes only this user's entry and brings the count back to 6.
        click(quiz, R.id.question_like);
        assertEquals(Map.of("other", true, "late", true), stored("qbanklist", id).get("likes"));
        assertEquals(6L, stored("qbanklist", id).get("like_number"));
        assertEquals(R.drawable.ic_like_white, res(quiz.likeIcon.getDrawable()));
    }

    @Test
    public void markAndUnmarkChangeThisUsersEntryInTheMarksMap() {
        String bank = setUp(2);
        String id = bank + "00002";
        // As with likes, marks come from another user both before and after the screen loads, and
        // marking must add only this user's key and keep both.
        update(id, "marks.other", true);
        QuickQuizActivity quiz = start(QuickQuizActivity.class);
        click(quiz, R.id.btn_down);
        update(id, "marks.late", true);
        click(quiz, R.id.btn_mark);
        assertEquals(Map.of("other", true, "late", true, uid, true), stored("qbanklist", id).get("marks"));
        assertEquals(R.drawable.btn_check_on, res(quiz.markButton.getBackground()));
        assertEquals(Map.of(), stored("qbanklist", bank + "00001").get("marks"));
        // Unmarking removes this user's key and shows the disabled mark icon.
        click(quiz, R.id.btn_mark);
        assertEquals(Map.of("other", true, "late", true), stored("qbanklist", id).get("marks"));
        assertEquals(R.drawable.btn_check_on_disable, res(quiz.markButton.getBackground()));
    }

    @Test
    public void favouritesShowOnlyThisUsersValidMarksOfTheSavedBank() {
        String bank = setUp(4);
        // The other bank's question marked by this user, 00003 marked by someone else, and the
        // invalid 00004 must all be left out, leaving only 00002.
        addQuestions("o" + bank, 1, uid);
        update("o" + bank + "00001", "marks." + uid, true);
        update(bank + "00002", "marks." + uid, true);
        update(bank + "00004", "marks." + uid, true);
        update(bank + "00003", "marks.other", true);
        update(bank + "00004", "valid", false);
        QuestionFavoriteActivity favourites = start(QuestionFavoriteActivity.class);
        assertEquals(1, favourites.questionCount);
        assertEquals("00002", shown(favourites));
    }

    @Test
    public void byLikesShowsTheMostLikedFirst() {
        String bank = setUp(3);
        // With 7, 1 and the default count on 00002, the expected order is 00003, 00001, 00002.
        update(bank + "00001", "like_number", 1);
        update(bank + "00003", "like_number", 7);
        QuestionOrderByLikesActivity screen = start(QuestionOrderByLikesActivity.class);
        assertEquals("00003", shown(screen));
        click(screen, R.id.btn_down);
        assertEquals("00001", shown(screen));
        click(screen, R.id.btn_down);
        assertEquals("00002", shown(screen));
    }

    @Test
    public void myAddedShowsOnlyThisUsersQuestions() {
        String bank = setUp(1);
        // Two questions by someone else in another bank must not appear, leaving this user's
        // single question.
        addQuestions("o" + bank, 2, "someone else");
        QuestionMyAddedActivity screen = start(QuestionMyAddedActivity.class);
        assertEquals(1, screen.questionCount);
        assertEquals("00001", shown(screen));
    }

    @Test
    public void theTenthQuestionShowsALoadedInterstitialWhichReloadsAfterClosing() {
        // With ten questions, the ad must be loaded after moves 1 to 8, shown, and so no longer
        // loaded, on move 9, and loaded again after the looper runs.
        setUp(10);
        QuickQuizActivity quiz = start(QuickQuizActivity.class);
        for (int i = 1; i <= 9; i++) {
            quiz.findViewById(R.id.btn_down).performClick();
            assertEquals("shown at " + i, i == 9, !quiz.interstitialAd.isLoaded());
            idle();
        }
        assertTrue("reloaded", quiz.interstitialAd.isLoaded());
    }
}
