/*
 * Resumes a saved quiz. The UserHistory arrives as JSON in the "HistroyData" extra from
 * PrevSelectActivity. Its quiz id, counters and current question id set the base class's state
 * before any query runs. The first query orders by document id and passes the saved question id to
 * a(...) inside an Object array. Later queries come from loadFromSnapshot.
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;
import android.util.Log;

import com.minotor.bcdrivingtest.database.UserDatabase;
import com.minotor.bcdrivingtest.model.UserHistory;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.gson.Gson;

public class QuestionPreviousActivity extends QuestionBaseActivity {
    String qbankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_previous);

        // Needs the extra: with none, fromJson(null) yields null and reading temphistory.quizId
        // throws NullPointerException.
        String historyStr = getIntent().getStringExtra("HistroyData");
        Gson gson1 = new Gson();
        UserHistory temphistory = gson1.fromJson(historyStr, UserHistory.class);
        // The same mode value 1 that QuickQuizActivity sets.
        mode = 1;
        chapterId = temphistory.quizId;
        answeredCount = temphistory.totalCounter;
        correctCount = temphistory.rightCounter;
        String currentQuestionId = temphistory.currentQuestionId;

        String path = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
        Log.d("finds", "[QuestionPreviousActivity]打开的数据库路径" + path);
        userDatabase = new UserDatabase(path, "users.db");

        bindViews();
        db = FirebaseFirestore.getInstance();
        listenerRegistration = db.a("qbanklist");
        qbankName = getSavedQbankName();
        // On this screen initNavigation runs after bindViews and the Firestore setup, later than
        // on the other question screens.
        initNavigation();
        loadAd();
        loadFromQuestionId(currentQuestionId);

    }

    @Override
    public void loadFromSnapshot(DocumentSnapshot snapshot) {
        // Drops the document-id ordering that loadFromQuestionId uses and keeps only the bank and
        // valid arguments.
        questionQuery = listenerRegistration.a("qbank_name", qbankName)
                .a("valid", true)
                .a(snapshot)
                .a(20L);
        loadQuestions();
    }

    public void loadFromQuestionId(String questionId) {
        // The saved id goes to a(...) in an Object array right after ordering by
        // FieldPath.documentId(). This is the only query in these screens that starts from an id
        // instead of a snapshot.
        questionQuery = listenerRegistration
                .a("qbank_name", qbankName)
                .a("valid", true)
                .orderBy(FieldPath.documentId()).a(new Object[]{questionId})
                .a(20L);
        loadQuestions();
    }
}
