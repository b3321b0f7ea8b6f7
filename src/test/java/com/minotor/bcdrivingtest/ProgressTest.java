/*
 * Robolectric tests that quiz progress reaches users.db and is read back. The quick quiz and the
 * resumed quiz write a history row whenever the user moves on, and the previous-quiz screen fills
 * its slots from the saved bank's rows, newest first. The bio screen lists every row and keeps
 * points and gems live from the user document. Rows are checked through UserDatabase on the same
 * file.
 */
package com.minotor.bcdrivingtest;

import static com.minotor.bcdrivingtest.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;
import com.minotor.bcdrivingtest.database.UserDatabase;
import com.minotor.bcdrivingtest.model.UserHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    @Test
    public void movingForwardInAQuickQuizSavesItsProgress() {
        // The menu is started first so that users.db exists before anything opens it.
        startMenu();
        String bank = "progquiz";
        saveBank(bank);
        addQuestions(bank, 3, "me");
        QuickQuizActivity quiz = start(QuickQuizActivity.class);
        answerAndGoOn(quiz, R.id.RadioB);
        List<UserHistory> rows = users().getHistories(bank);
        assertEquals(1, rows.size());
        // RadioB is the right answer in these banks: one answered, one right, "100%", and the row
        // holds the question just answered.
        assertRow(rows.get(0), 1, 1, 1, "100%", bank + "00001");
        answerAndGoOn(quiz, R.id.RadioA);
        rows = users().getHistories(bank);
        assertEquals(1, rows.size());
        // RadioA is wrong, so the same quiz 1 row becomes 2 answered, 1 right, "50%".
        assertRow(rows.get(0), 1, 2, 1, "50%", bank + "00002");
        // The last question of the batch counts when the user goes on to the next batch.
        answerAndGoOn(quiz, R.id.RadioB);
        // Going on from the last question of the batch opens a dialog, and the progress is saved
        // once OK is clicked: 3 answered, 2 right, 200 / 3 = "66%".
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertRow(users().getHistories(bank).get(0), 1, 3, 2, "66%", bank + "00003");

        // A new quiz takes the next id; a question left unanswered still counts.
        quiz = start(QuickQuizActivity.class);
        // Moving on without choosing counts as answered and not right: quiz 2, 1 answered, 0
        // right, "0%".
        quiz.findViewById(R.id.btn_down).performClick();
        rows = users().getHistories(bank);
        assertEquals(2, rows.size());
        assertRow(rows.get(0), 2, 1, 0, "0%", bank + "00001");
    }

    @Test
    public void previousQuizzesShowTheBanksQuizzesNewestFirstAndStartANewQuiz() {
        startMenu();
        saveBank("prevbank");
        // prevbank has quizzes 1 and 3 and another bank has quiz 2, so slot 1 shows quiz 3 at
        // 00002, slot 2 shows quiz 1, and slot 3 is empty.
        users().saveProgress(1, 4, 2, "prevbank", "prevbank00004");
        users().saveProgress(2, 1, 1, "otherbank", "otherbank00001");
        users().saveProgress(3, 2, 2, "prevbank", "prevbank00002");
        PrevSelectActivity prev = start(PrevSelectActivity.class);
        assertEquals(prev.getString(R.string.resumequiz, "prevbank00002"), text(prev, R.id.prev_quiz1));
        assertEquals(prev.getString(R.string.resumequiz, "prevbank00004"), text(prev, R.id.prev_quiz2));
        prev.findViewById(R.id.prev_quiz3).performClick();
        // An empty slot starts nothing and only shows a toast.
        assertNull(nextStarted(prev));
        assertEquals(prev.getString(R.string.previous_quiz_no), ShadowToast.getTextOfLatestToast());
        prev.findViewById(R.id.new_quiz).performClick();
        assertEquals(QuickQuizActivity.class.getName(), nextStarted(prev).getComponent().getClassName());
    }

    @Test
    public void withoutSavedQuizzesOrBankTheButtonsOnlyExplain() {
        startMenu();
        // With an empty bank name, a new quiz asks for a bank to be chosen first.
        saveBank("");
        PrevSelectActivity prev = start(PrevSelectActivity.class);
        prev.findViewById(R.id.new_quiz).performClick();
        assertNull(nextStarted(prev));
        assertEquals(prev.getString(R.string.select_qbank_first), ShadowToast.getTextOfLatestToast());
        // A bank with no saved quizzes leaves every slot empty.
        saveBank("nobank");
        prev = start(PrevSelectActivity.class);
        prev.findViewById(R.id.prev_quiz1).performClick();
        assertNull(nextStarted(prev));
        assertEquals(prev.getString(R.string.previous_quiz_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSlotResumesItsQuizAndUpdatesThatQuiz() {
        startMenu();
        String bank = "resumebank";
        saveBank(bank);
        addQuestions(bank, 5, "me");
        // Quiz 8 is newer, so slot 2 holds quiz 7, stopped at 00003 with 3 answered and 1 right.
        users().saveProgress(7, 3, 1, bank, bank + "00003");
        users().saveProgress(8, 1, 1, bank, bank + "00001");
        PrevSelectActivity prev = start(PrevSelectActivity.class);
        prev.findViewById(R.id.prev_quiz2).performClick();
        Intent intent = nextStarted(prev);
        assertEquals(QuestionPreviousActivity.class.getName(), intent.getComponent().getClassName());
        // The quiz is passed through the "HistroyData" extra, spelled as the screen reads it.
        assertNotNull(intent.getStringExtra("HistroyData"));

        QuestionPreviousActivity quiz = start(QuestionPreviousActivity.class, intent);
        // The quiz resumes at the saved question. Answering it right moves on to 00004 and turns
        // quiz 7 into 4 answered, 2 right, "50%", still at 00003, while quiz 8 is untouched.
        assertEquals("00003", text(quiz, R.id.question_id));
        answerAndGoOn(quiz, R.id.RadioB);
        assertEquals("00004", text(quiz, R.id.question_id));
        List<UserHistory> rows = users().getHistories(bank);
        assertEquals(2, rows.size());
        assertRow(rows.get(0), 8, 1, 1, "100%", bank + "00001");
        assertRow(rows.get(1), 7, 4, 2, "50%", bank + "00003");
    }

    @Test
    public void bioListsEveryQuizShowsLivePointsAndGemsAndTheVideoAddsAGem() {
        FirebaseUser user = signIn("Bio", 3, 40);
        startMenu();
        users().saveProgress(1, 4, 1, "biobank", "biobank00004");
        users().saveProgress(2, 2, 2, "otherbio", "otherbio00002");
        // A controller is used so the test can drive the screen through stop and restart later.
        ActivityController<BioActivity> screen = Robolectric.buildActivity(BioActivity.class).setup();
        idle();
        BioActivity bio = screen.get();
        assertEquals("40", text(bio, R.id.bio_userpoints));
        assertEquals("3", text(bio, R.id.bio_gems_number));
        ListView list = bio.findViewById(R.id.bio_quizhistory_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Rows come from every bank, newest first: quiz 2 with 2 of 2 right at "100%", then quiz 1
        // with 1 of 4 right at "25%".
        String[][] expected = {{"2", "2", "2", "100%"}, {"1", "4", "1", "25%"}};
        int[] ids = {R.id.history_quiz_id, R.id.history_complete_question, R.id.history_correct_answer, R.id.history_score};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int j = 0; j < 4; j++) {
                assertEquals(expected[i][j], ((TextView) row.findViewById(ids[j])).getText().toString());
            }
        }
        // A change in the user document must show without reopening the screen.
        db().a("user").a(user.getUid()).update("userPoints", 55);
        idle();
        assertEquals("55", text(bio, R.id.bio_userpoints));

        View video = bio.findViewById(R.id.video_for_gem);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Clicking the video adds one gem, from 3 to 4, both in the store and on screen.
        video.performClick();
        idle();
        assertEquals(4L, stored("user", user.getUid()).get("userGems"));
        assertEquals("4", text(bio, R.id.bio_gems_number));

        // Still live after the screen is left and shown again
        screen.pause().stop().restart().resume();
        // After stop and restart, a change to the gems must still reach the screen.
        db().a("user").a(user.getUid()).update("userGems", 9);
        idle();
        assertEquals("9", text(bio, R.id.bio_gems_number));
        // A failed ad load does not hold up the main thread
        long before = System.nanoTime();
        bio.onRewardedVideoAdFailedToLoad(0);
        // The bound is five seconds, expressed in nanoseconds.
        assertTrue(System.nanoTime() - before < 5_000_000_000L);
    }

    private static UserDatabase users() {
        // The folder ends with a slash because UserDatabase joins folder and file name as they
        // are.
        return new UserDatabase(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/databases/", "users.db");
    }

    private static void answerAndGoOn(Activity quiz, int answer) {
        quiz.findViewById(answer).performClick();
        quiz.findViewById(R.id.btn_down).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks the quiz id, answered and right counts, the score text and the saved question id, in
     * that order.
     */
    private static void assertRow(UserHistory row, int id, int answered, int right, String score, String question) {
        assertEquals(id, row.quizId);
        assertEquals(answered, row.totalCounter);
        assertEquals(right, row.rightCounter);
        assertEquals(score, row.score);
        assertEquals(question, row.currentQuestionId);
    }
}
