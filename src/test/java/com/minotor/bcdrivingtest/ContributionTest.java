/*
 * Robolectric tests for what users contribute: adding questions to a bank, posting comments on a
 * question, and the leaderboard order. Each test builds its bank, question id or tag from
 * System.nanoTime, so documents written by other tests in the same store do not collide with its
 * own. The add helper fills every field of the add form through FORM, and post types a comment and
 * sends it. Results are then read back from stored documents or from the screen's views after
 * idle().
 */
package com.minotor.bcdrivingtest;

import static com.minotor.bcdrivingtest.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.minotor.bcdrivingtest.model.UserDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContributionTest {
    /**
     * The order is question, four options, right answer and explanation, so index 5 is the field
     * that add fills with "3", and the blank argument indexes this array.
     */
    private static final int[] FORM = {R.id.question_add, R.id.option_a, R.id.option_b, R.id.option_c,
            R.id.option_d, R.id.rightanwer, R.id.explain};

    @Test
    public void addsTwoQuestionsInARowWithTheNextIdsThenClears() {
        String bank = "add" + System.nanoTime();
        FirebaseUser user = signIn("Adder", 1, 0);
        saveBank(bank);
        // Questions 00001 to 00003 already exist, so the first add should get 00004 and the second
        // 00005.
        addQuestions(bank, 3, "other");
        AddQuestionActivity screen = start(AddQuestionActivity.class);

        add(screen, "First", -1);
        assertEquals(screen.getString(R.string.add_success),
                ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Dismissing the success dialog with OK is expected to empty the form before the second
        // add.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFormEmpty(screen);
        add(screen, "Second", -1);
        DocumentSnapshot first = stored("qbanklist", bank + "00004");
        assertEquals("First", first.get("question"));
        assertEquals(user.getUid(), first.get("creator_id"));
        // The right answer is typed as the text "3" but is read back as the number 3L.
        assertEquals(3L, first.get("rightanswer"));
        assertEquals("Second", stored("qbanklist", bank + "00005").get("question"));

        screen.questionInput.setText("Third");
        screen.explanationInput.setText("Why");
        ((ViewGroup) screen.findViewById(R.id.addquestion).getParent()).getChildAt(1).performClick();
        assertFormEmpty(screen);
    }

    @Test
    public void blankFieldWritesNothingAndTheNextIdFollowsTheLatestValidQuestionByTime() {
        String bank = "next" + System.nanoTime();
        signIn("Next", 1, 0);
        saveBank(bank);
        // 00008 is valid but has the oldest time, 00009 is the newest but invalid, and the zz
        // bank's question is newest and valid but belongs to another bank. The next id must
        // therefore follow 00002 from addQuestions, giving 00003.
        question(bank + "00008", bank, 1000, true);
        addQuestions(bank, 2, "other");
        question(bank + "00009", bank, System.currentTimeMillis() + 60000, false);
        question("zz" + bank + "00020", "zz" + bank, System.currentTimeMillis() + 60000, true);
        AddQuestionActivity screen = start(AddQuestionActivity.class);

        // Each of the seven fields is left blank in turn; every attempt must show the add_blank
        // toast and open no dialog.
        for (int blank = 0; blank < FORM.length; blank++) {
            add(screen, "Blank", blank);
            assertEquals(screen.getString(R.string.add_blank), ShadowToast.getTextOfLatestToast());
            assertNull(latestDialog());
        }
        assertFalse(stored("qbanklist", bank + "00003").exists());
        add(screen, "Latest", -1);
        assertEquals("Latest", stored("qbanklist", bank + "00003").get("question"));
    }

    @Test
    public void theFirstQuestionOfABankIs00001AndALatestIdWithoutANumberStopsTheAdd() {
        String bank = "first" + System.nanoTime();
        signIn("First", 1, 0);
        saveBank(bank);
        AddQuestionActivity screen = start(AddQuestionActivity.class);
        // An empty bank starts at 00001.
        add(screen, "One", -1);
        assertEquals("One", stored("qbanklist", bank + "00001").get("question"));

        // The newest valid id now ends in "extra", which has no number to count up from, so the
        // add must fail with a toast.
        question(bank + "extra", bank, System.currentTimeMillis() + 60000, true);
        add(screen, "Two", -1);
        assertEquals(screen.getString(R.string.add_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsShowTheQuestionNewestFirstAndAPostGoesOnTop() {
        String id = "com" + System.nanoTime();
        FirebaseUser user = signIn("Talker", 1, 0);
        addQuestions(id, 1, "other");
        // addQuestions named the single question bank plus "00001", and its text is "Question 1".
        id += "00001";
        CommentActivity screen = comments(id);
        assertEquals("Question 1", screen.mCommentQuestionView.getText().toString());
        assertEquals(View.VISIBLE, screen.mEmptyView.getVisibility());

        // Comments are written straight to the store with times 1000 and 500, so newest first
        // means "Old" before "Older".
        db().a("qbanklist").a(id).a("comments").add(Map.of("text", "Old", "userName", "X", "timestamp", new Date(1000)));
        db().a("qbanklist").a(id).a("comments").add(Map.of("text", "Older", "userName", "Y", "timestamp", new Date(500)));
        idle();
        assertEquals(View.GONE, screen.mEmptyView.getVisibility());
        assertEquals(List.of("Old", "Older"), bodies(screen));

        // The posted comment must go above both older ones, and the input must be cleared.
        post(screen, "Hello");
        assertEquals(List.of("Hello", "Old", "Older"), bodies(screen));
        assertEquals("", screen.mCommentText.getText().toString());
        DocumentSnapshot comment = posted(id, "Hello").get(0);
        assertEquals("Talker", comment.get("userName"));
        assertEquals(user.getUid(), comment.get("userId"));
        // The test user has no photo, and an empty string is stored for it.
        assertEquals("", comment.get("userPhotoUrl"));
        assertNotNull(comment.get("timestamp"));
    }

    @Test
    public void postingNeedsTextAndAGemAndFallsBackToTheEmail() {
        String id = "gem" + System.nanoTime();
        // Zero gems: an empty post must show the required error, and a text post must write
        // nothing.
        signIn("Poor", 0, 0);
        addQuestions(id, 1, "other");
        id += "00001";
        CommentActivity screen = comments(id);
        post(screen, "");
        assertEquals(screen.getString(R.string.required), screen.mCommentText.getError().toString());
        post(screen, "Free");
        assertEquals(screen.getString(R.string.gem_not_enough), ShadowToast.getTextOfLatestToast());
        assertTrue(posted(id, "Free").isEmpty());
        assertEquals(View.VISIBLE, screen.mEmptyView.getVisibility());

        // A user with an empty name and one gem posts, and the stored name falls back to the
        // account email.
        FirebaseUser nameless = signIn("", 1, 0);
        post(screen, "Paid");
        assertEquals(nameless.getEmail(), posted(id, "Paid").get(0).get("userName"));
    }

    @Test
    public void leaderboardListsMostPointsFirst() {
        String tag = "lb" + System.nanoTime();
        // tag0 to tag2 get 5, 900 and 40 points, so the expected order is tag1, tag2, tag0.
        int[] points = {5, 900, 40};
        for (int i = 0; i < 3; i++) {
            db().a("leaderboards").a(tag + i).set(new UserDetail(tag + i, tag + i, "", "", points[i], 0));
        }
        idle();
        ListView list = start(LeaderboardActivity.class).findViewById(R.id.leaderboard_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.user_name)).getText().toString();
            // The rank column must equal position plus one on every row, including other tests'
            // entries; only this test's rows are collected for the order check.
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.user_rank)).getText().toString());
            if (name.startsWith(tag)) {
                rows.add(name + ":" + ((TextView) row.findViewById(R.id.points)).getText());
            }
        }
        assertEquals(List.of(tag + "1:900", tag + "2:40", tag + "0:5"), rows);
    }

    /** Fills the form with this question, right answer 3 and the field at blank left empty, then adds. */
    private static void add(AddQuestionActivity screen, String text, int blank) {
        // Fields other than the question and the right answer get "x" plus their index, for
        // example option_a gets "x1"; a blank of -1 leaves no field empty.
        for (int i = 0; i < FORM.length; i++) {
            ((TextView) screen.findViewById(FORM[i])).setText(i == blank ? "" : i == 0 ? text : i == 5 ? "3" : "x" + i);
        }
        screen.findViewById(R.id.addquestion).performClick();
        idle();
    }

    private static void assertFormEmpty(AddQuestionActivity screen) {
        for (int id : FORM) {
            assertEquals("", ((TextView) screen.findViewById(id)).getText().toString());
        }
    }

    private static void question(String id, String bank, long time, boolean valid) {
        // Only the bank, the valid flag and the time are set, which is all the next-id lookup in
        // these tests depends on.
        db().a("qbanklist").a(id).set(Map.of("qbank_name", bank, "valid", valid, "timestamp", new Date(time)));
        idle();
    }

    private static CommentActivity comments(String id) {
        // The screen finds its question through the "key_question_id" extra.
        return start(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("key_question_id", id));
    }

    private static void post(CommentActivity screen, String text) {
        screen.mCommentText.setText(text);
        screen.mPostButton.performClick();
        idle();
    }

    private static List<DocumentSnapshot> posted(String id, String text) {
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task =
                db().a("qbanklist").a(id).a("comments").a("text", text).get();
        idle();
        return task.getResult().getDocuments();
    }

    private static List<String> bodies(CommentActivity screen) {
        RecyclerView recycler = screen.mCommentsRecycler;
        // The RecyclerView creates view holders only once it is measured and laid out; without
        // this, findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 1000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View item = recycler.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) item.findViewById(R.id.comment_body)).getText().toString());
        }
        return out;
    }
}
