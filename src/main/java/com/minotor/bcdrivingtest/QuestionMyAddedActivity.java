/*
 * Question list built from the creator_id field matched against getUid(), plus the valid flag.
 * onCreate prepares the views, Firestore and the ad, then runs the first query. loadFromSnapshot
 * rebuilds that query with a(snapshot) added.
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;

public class QuestionMyAddedActivity extends QuestionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_my_added);
        // Must come before loadMyAddedQuestions, because getUid reads the auth field that
        // initNavigation sets.
        initNavigation();
        bindViews();
        db = FirebaseFirestore.getInstance();
        listenerRegistration = db.a("qbanklist");
        loadAd();
        loadMyAddedQuestions();
    }

    public void loadMyAddedQuestions() {
        // creator_id is compared with getUid(), so initNavigation must have run first. Unlike
        // the other lists, this query has no bank filter.
        questionQuery = listenerRegistration.a("creator_id", getUid())
                .a("valid", true)
                .a(20L);
        loadQuestions();
    }

    @Override
    public void loadFromSnapshot(DocumentSnapshot snapshot) {
        // Keeps the filters of loadMyAddedQuestions and adds only a(snapshot).
        questionQuery = listenerRegistration.a("creator_id", getUid())
                .a("valid", true)
                .a(snapshot)
                .a(20L);
        loadQuestions();
    }
}
