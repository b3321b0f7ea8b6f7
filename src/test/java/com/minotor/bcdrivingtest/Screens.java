/*
 * Helpers for the screen tests under Robolectric, where work posted to the main looper waits until
 * the test runs it. Each step whose effect arrives through a posted callback (sign-in, document
 * writes and reads, starting an activity, clicking a dialog button) ends with idle(), so the
 * callbacks have run before the test checks anything. A test typically creates an account with
 * signIn, stores questions with addQuestions and a bank name with saveBank, then starts a screen
 * and inspects the intent it launched or the dialog it shows.
 */
package com.minotor.bcdrivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.minotor.bcdrivingtest.model.Question;
import com.minotor.bcdrivingtest.model.UserDetail;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Shared steps of the screen tests. The stand-ins keep their state for the process. */
final class Screens {
    private Screens() {
    }

    /**
     * Runs every task queued on the main looper so far; the helpers below call it after each step
     * that posts work.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    /** Signs a new account in, with a user document holding these gems and points. */
    static FirebaseUser signIn(String name, int gems, int points) {
        // FirebaseAuth.signIn reuses any account already stored under the same email, so the
        // nanoTime part makes each call a fresh account; the name also becomes its display name.
        FirebaseUser user = FirebaseAuth.getInstance().signIn(name + System.nanoTime() + "@test.org", name);
        // The user document is keyed by the uid; note that the constructor takes points before
        // gems, the reverse of this method's parameters.
        db().a("user").a(user.getUid()).set(new UserDetail(user.getUid(), name, user.getEmail(), "", points, gems));
        idle();
        return user;
    }

    /** The main menu: it copies users.db and saves the default bank. */
    static UIStart startMenu() {
        // setup() runs the activity through create, start and resume; idling afterwards delivers
        // the auth-state and data callbacks it registered.
        UIStart menu = Robolectric.buildActivity(UIStart.class).setup().get();
        idle();
        return menu;
    }

    static void saveBank(String bank) {
        // commit() writes synchronously, so the bank name is in place before the next activity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
                .putString("qbankName", bank).commit();
    }

    /** Adds valid questions bank00001.. whose right answer is B; returns nothing, ids are predictable. */
    static void addQuestions(String bank, int count, String creator) {
        for (int i = 1; i <= count; i++) {
            Question question = new Question(creator, "Question " + i, "A" + i, "B" + i, "C" + i, "D" + i,
                    2, "Because " + i, bank);
            // Document ids are the bank name plus a zero-padded five-digit index, e.g. bank "car",
            // i = 7 gives "car00007"; Locale.US keeps the digits ASCII.
            db().a("qbanklist").a(bank + String.format(Locale.US, "%05d", i)).set(question.addToFirestoreMap());
        }
        idle();
    }

    static DocumentSnapshot stored(String collection, String id) {
        com.google.android.gms.tasks.Task<DocumentSnapshot> task = db().a(collection).a(id).get();
        // Idling before getResult lets any posted completion run; a missing document gives a
        // snapshot whose exists() is false.
        idle();
        return task.getResult();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The download dialog is up; its OK opens the store address. */
    static void assertOkOpensTheStore(Activity activity) {
        // Nothing may have started before the click; this also drains the queue so the next call
        // sees only the store intent.
        assertNull(nextStarted(activity));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    static void clickDialog(int which) {
        // getButton gives null for a button the dialog lacks, so asking for one that is not there
        // fails here with a NullPointerException.
        Button button = latestDialog().getButton(which);
        button.performClick();
        idle();
    }
}
