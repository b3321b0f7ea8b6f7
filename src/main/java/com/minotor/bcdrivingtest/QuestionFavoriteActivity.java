/*
 * Question list limited to the selected bank, filtered on the "marks." field for the current uid,
 * on qbank_name and on the valid flag. onCreate prepares the views, Firestore and the ad, then
 * builds questionQuery, and loadQuestions runs it. loadFromSnapshot rebuilds the same filters with
 * a(snapshot) placed before a(20L).
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;

public class QuestionFavoriteActivity extends QuestionBaseActivity {
    String qbankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_favorite);
        initNavigation();
        bindViews();
        db = FirebaseFirestore.getInstance();
        // listenerRegistration holds the result of db.a("qbanklist"), and every query built here
        // starts from it.
        listenerRegistration = db.a("qbanklist");
        qbankName = getSavedQbankName();
        loadAd();
        loadFavoriteQuestions();


    }

    public void loadFavoriteQuestions() {
        // The field path embeds getUid(), so with no user it becomes "marks.null". This needs
        // initNavigation to have set auth first.
        questionQuery = listenerRegistration.a("marks." + getUid(), true)
                .a("qbank_name", qbankName)
                .a("valid", true)
                .a(20L);
        loadQuestions();
    }

    @Override
    public void loadFromSnapshot(DocumentSnapshot snapshot) {
        // Repeats the three filters of loadFavoriteQuestions and adds a(snapshot), so the two
        // chains must be changed together.
        questionQuery = listenerRegistration.a("marks." + getUid(), true)
                .a("qbank_name", qbankName)
                .a("valid", true)
                .a(snapshot)
                .a(20L);
        loadQuestions();
    }
}
