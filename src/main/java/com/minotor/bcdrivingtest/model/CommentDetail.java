package com.minotor.bcdrivingtest.model;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class CommentDetail {
    public String userId;
    public String userName;
    public String userPhotoUrl;

    public String text;
    /**
     * Neither constructor sets this, so it stays null until it is filled some other way.
     */
    @ServerTimestamp
    public Date timestamp;

    public CommentDetail() {
        // Must have a public constructor
    }
    public CommentDetail(FirebaseUser firebaseUser, String text) {
        this.userId = firebaseUser.getUid();
        this.userName = firebaseUser.getDisplayName();
        // An empty or null name from getDisplayName() falls back to getEmail().
        if(TextUtils.isEmpty(this.userName)) {
            this.userName = firebaseUser.getEmail();
        }
        // A null photo URL is stored as an empty string, so userPhotoUrl is never null for comments
        // built here.
        this.userPhotoUrl = (firebaseUser.getPhotoUrl() == null) ? ""
                : firebaseUser.getPhotoUrl().toString();
        this.text = text;
    }
}
