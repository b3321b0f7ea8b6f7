/*
 * Starts a new quiz on the selected bank. onCreate opens users.db, sets mode to 1 and takes
 * chapterId from userDatabase.getChapterId(mode). It then queries the bank's valid questions. The
 * first query ends in a(10L), while the follow-up queries from loadFromSnapshot end in a(20L).
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;
import android.util.Log;

import com.minotor.bcdrivingtest.database.UserDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;

public class QuickQuizActivity extends QuestionBaseActivity {
    public String qbankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_quiz);
        initNavigation();
        bindViews();
        db = FirebaseFirestore.getInstance();
        listenerRegistration = db.a("qbanklist");
        qbankName = getSavedQbankName();
        String path = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
        Log.d("finds", "[QuickQuizActivity]openpath" + path);
        userDatabase = new UserDatabase(path, "users.db");
        // mode is set before getChapterId reads it, and QuestionPreviousActivity uses the same
        // value 1.
        mode = 1;
        chapterId = userDatabase.getChapterId(mode);
        loadAd();
        loadQuickQuiz();


    }

    public void loadQuickQuiz() {
        questionQuery = listenerRegistration
                .a("qbank_name", qbankName)
                .a("valid", true)
                .a(10L);
        loadQuestions();
    }

    @Override
    public void loadFromSnapshot(DocumentSnapshot snapshot) {
        questionQuery = listenerRegistration.a("qbank_name", qbankName)
                .a("valid", true)
                .a(snapshot)
                .a(20L);
        loadQuestions();
    }

}
