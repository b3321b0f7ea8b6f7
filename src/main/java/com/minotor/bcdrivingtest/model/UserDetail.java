/*
 * User profile record holding a display name, email, photo URL, and point and gem counts. The
 * six-argument constructor leaves timestamp null, so @ServerTimestamp lets Firestore fill it on
 * write.
 */
package com.minotor.bcdrivingtest.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class UserDetail {
    public String userId;
    public String userName;
    public String userEmail;
    public String userPhotoUrl;
    public int userPoints;
    public int userGems;
    @ServerTimestamp
    public Date timestamp;

    public UserDetail() {
        // Must have a public constructor
    }
    public UserDetail(String id, String name, String email, String photourl,int points, int gems) {
        this.userId = id;
        this.userName = name;
        this.userEmail = email;
        this.userPhotoUrl = photourl;
        this.userPoints = points;
        this.userGems = gems;
    }
}
