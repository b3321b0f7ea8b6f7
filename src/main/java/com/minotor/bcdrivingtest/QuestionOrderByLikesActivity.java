/*
 * Lists the valid questions of the selected bank, sorted by like_number from highest down. The
 * query is stored in questionQuery and run by loadQuestions. loadFromSnapshot repeats it with
 * a(snapshot) inserted right after the orderBy.
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.DocumentSnapshot;

public class QuestionOrderByLikesActivity extends QuestionBaseActivity {
    String qbankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_by_order);
        initNavigation();
        bindViews();
        db = FirebaseFirestore.getInstance();
        listenerRegistration = db.a("qbanklist");
        qbankName = getSavedQbankName();
        loadAd();
        loadQuestionsByLikes();


    }

    public void loadQuestionsByLikes() {
        // The descending sort on like_number is applied after the qbank_name and valid arguments.
        questionQuery = listenerRegistration.a("qbank_name", qbankName)
                .a("valid", true)
                .orderBy("like_number", Query.Direction.DESCENDING)
                .a(20L);
        loadQuestions();
    }

    @Override
    public void loadFromSnapshot(DocumentSnapshot snapshot) {
        // The orderBy must stay the same as in loadQuestionsByLikes, since a(snapshot) follows it
        // in the chain.
        questionQuery = listenerRegistration.a("qbank_name", qbankName)
                .a("valid", true)
                .orderBy("like_number", Query.Direction.DESCENDING)
                .a(snapshot)
                .a(20L);
        loadQuestions();
    }
}
