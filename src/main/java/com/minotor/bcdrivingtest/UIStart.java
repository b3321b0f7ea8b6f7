/*
 * Main menu screen that wires eleven text views to one click handler, which starts another screen,
 * shows a download dialog, checks the user's gems in Firestore before allowing a question to be
 * added, or signs out. onCreate copies a bundled users.db into the databases directory if it is
 * absent, makes sure a question-bank name is stored, and builds an auth-state listener that
 * onResume attaches and onPause detaches. The listener shows a named user's profile or signs in
 * anonymously when nobody is signed in. That anonymous sign-in and the sign-in result in
 * onActivityResult both write a user document when creation and last-sign-in times match.
 */
package com.minotor.bcdrivingtest;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.bcdrivingtest.model.UserDetail;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UIStart extends Drawer implements View.OnClickListener {

    /**
     * Assigned near the end of onCreate. onActivityResult and the attached listener only run after
     * onCreate, so they find it set.
     */
    private FirebaseFirestore firestore;
    /**
     * Read through getSavedQbankName. onCreate replaces an empty value with a stored default.
     */
    public String qbankName;
    /**
     * Built once in onCreate and attached only between onResume and onPause, so auth changes while
     * the screen is paused are handled on the next resume.
     */
    private FirebaseAuth.AuthStateListener authListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; other results get only the superclass call above.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Signed in", Toast.LENGTH_SHORT).show();

                // check if it is a new user, if true add info to firestore
                FirebaseUser curUser = auth.getCurrentUser();
                String useremail, username, userphoto, userid;
                // With the defaults 0 and 1, a user without metadata fails the equality test
                // below, so no document is written for them.
                long loginTime = 1,signupTime = 0;
                username = curUser.getDisplayName();
                useremail = curUser.getEmail();
                // A missing photo is stored as an empty string rather than null.
                if (curUser.getPhotoUrl() == null){
                    userphoto = "";
                } else {
                    userphoto = curUser.getPhotoUrl().toString();
                }
                userid = curUser.getUid();
                if (curUser.getMetadata() != null){
                    signupTime = curUser.getMetadata().getCreationTimestamp();
                    // Equal times, such as 1000 and 1000, lead to a write below. Later sign-ins
                    // give a larger last-sign-in time, such as 1000 and 5000, so the write is
                    // skipped.
                    loginTime = curUser.getMetadata().getLastSignInTimestamp();
                }
                Log.d("finds", "[UIStart]username:"+ username+",useremail:"+useremail+",userphoto:"+userphoto+",userid:"+userid + ", creationTimestamp:" +signupTime +", lastSignInTimestamp:" +loginTime );
                // add user if it it is new user by check login time and created time are the same
                if (signupTime == loginTime) {
                    UserDetail newUserDetail = new UserDetail(userid, username, useremail, userphoto,0,0);
                    // SetOptions.merge() writes only the fields held in newUserDetail and keeps
                    // any other fields already in the document. The write is asynchronous, and its
                    // outcome is only logged.
                    Task<Void> getSet = firestore.a("user").a(userid).set(newUserDetail, SetOptions.merge());
                    getSet
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("finds", "[UIStart]User document successfully written!");
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.w("finds", "[UIStart]Error writing document", e);
                                }
                            });
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Sign in cancled", Toast.LENGTH_SHORT).show();
                // Cancelling sign-in closes this screen as well.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Cases that open a screen only assign intent and break to the shared startActivity at the
        // end. The dialog, gem-check and sign-out cases return instead, so intent is always
        // assigned when the end is reached.
        switch (v.getId()) {
            case R.id.select_qbank: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.message);
                builder.setMessage(R.string.dialogue_download);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The store page opens only from the positive button. The negative button
                        // has no listener and simply dismisses the dialog.
                        openUrl("https://play.google.com/store/apps/details?id=com.example.drivingtestnoad");
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;

            }
            case R.id.about: {
                intent = new Intent(this, UIAboutActivity.class);
                break;
            }
            case R.id.leaderboard: {
                intent = new Intent(this, LeaderboardActivity.class);
                break;
            }
            case R.id.quickquiz: {
                intent = new Intent(this, QuickQuizActivity.class);
                break;
            }
            case R.id.my_added_question: {
                intent = new Intent(this, QuestionMyAddedActivity.class);
                break;
            }
            case R.id.addquestion: {
                String userId = getUid();
                // The document is looked up by getUid(), as new documents are keyed by the
                // user id.
                Task<DocumentSnapshot> userTask = firestore.a("user").a(userId).get();
                // The read is asynchronous, so onClick returns at once. AddQuestionActivity starts
                // later, from the callback, only if the document exists and userGems is at least
                // 1. For example, 0 gems shows the gem_not_enough toast instead.
                userTask.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document != null && document.exists()) {
                                Log.d("finds", "[UIStart]DocumentSnapshot data: " + document.getData());
                                UserDetail userDetail = document.toObject(UserDetail.class);
                                if (userDetail.userGems < 1){
                                    Toast.makeText(UIStart.this, getResources().getString(R.string.gem_not_enough), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent(UIStart.this, AddQuestionActivity.class);
                                startActivity(intent);
                            } else {
                                // A missing document or a failed read is only logged; the user
                                // sees no message and nothing opens.
                                Log.d("finds", "No such document");
                            }
                        } else {
                            Log.d("finds", "[UIStart]get failed with ", task.getException());
                        }
                    }
                });
                return;
            }
            case R.id.myfavorite: {
                intent = new Intent(this, QuestionFavoriteActivity.class);
                break;
            }
            case R.id.previous_quiz: {
                intent = new Intent(this, PrevSelectActivity.class);
                break;
            }
            case R.id.order_by_likes: {
                intent = new Intent(this, QuestionOrderByLikesActivity.class);
                break;
            }
            case R.id.user_bio: {
                intent = new Intent(this, BioActivity.class);
                break;
            }
            case R.id.sign_out: {
                // Sign-out is started and the login screen is launched right away, without waiting
                // on the task signOut returns.
                AuthUI.getInstance()
                        .signOut(this);
                launchLogin();
                return;
            }
            default:
                return;
        }
        startActivity(intent);
    }

    /*
    复制databases文件夹到对应位置
     */
    private void copyDatabaseFromAssets() {
        // The databases directory is built as a sibling of the files directory inside the app's
        // data directory.
        String databasePath = new ContextWrapper(getApplicationContext()).getFilesDir().getParent() + "/databases/";
        Log.d("finds", "[UIStart]database path:" + databasePath);
        File file = new File(databasePath);
        if (file.exists()) {
            Log.d("finds", "[UIStart]The directory [ databases ] has already exists");
        } else {
            // If mkdirs fails, nothing is logged here; the FileOutputStream below then throws an
            // IOException, which the catch handles.
            if (file.mkdirs()) {
                Log.d("finds", "[UIStart]create directory [ databases ] success");
            }
        }

        file = new File(databasePath + "users.db");
        // An existing users.db is never overwritten, so the asset is copied only when no file with
        // that name is present.
        if (file.exists()) {
            Log.d("finds", "[UIStart]database [users] has already exists");
            return;
        } else {
            try {
                InputStream myInput = getAssets().open("users.db");
                OutputStream myOutput = new FileOutputStream(databasePath + "users.db");
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks, writing only the count actually read. read returns
                // -1 at the end of the stream, which ends the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so the next start copies again
                file.delete();
            }
        }
    }


    private void clearSessionOnExit() {
        // Only logs. It runs when the listener finds no signed-in user, just before the anonymous
        // sign-in.
        Log.d("finds", "[UIStart]需要退出清空操作");
    }

    private void showUserProfile(String name, Uri photo) {
        // Loads the photo into avatarImage with centre cropping and a default account icon as the
        // placeholder, then sets the header name. Both views are fields not declared in this
        // class.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.ic_account_circle_black_24px);
        Glide.with(avatarImage.getContext())
                .load(photo)
                .apply(options)
                .into(avatarImage);
        headerUsername.setText(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_start);
        initNavigation();

        TextView select_qbank_tv = findViewById(R.id.select_qbank);
        TextView quickquiz_tv = findViewById(R.id.quickquiz);
        TextView order_by_likes_tv = findViewById(R.id.order_by_likes);
        TextView addquestion_tv = findViewById(R.id.addquestion);
        TextView previous_quiz_tv = findViewById(R.id.previous_quiz);
        TextView myfavorite_tv = findViewById(R.id.myfavorite);
        TextView user_bio_tv = findViewById(R.id.user_bio);
        TextView my_add_question_tv = findViewById(R.id.my_added_question);
        TextView leaderboard_tv = findViewById(R.id.leaderboard);
        TextView about_tv = findViewById(R.id.about);
        TextView signout_tv = findViewById(R.id.sign_out);


        select_qbank_tv.setOnClickListener(this);
        quickquiz_tv.setOnClickListener(this);
        order_by_likes_tv.setOnClickListener(this);
        addquestion_tv.setOnClickListener(this);
        previous_quiz_tv.setOnClickListener(this);
        myfavorite_tv.setOnClickListener(this);
        user_bio_tv.setOnClickListener(this);
        my_add_question_tv.setOnClickListener(this);
        leaderboard_tv.setOnClickListener(this);
        about_tv.setOnClickListener(this);
        signout_tv.setOnClickListener(this);

        // auth is assigned here, before onResume uses it to attach the listener and before
        // onActivityResult reads the current user from it.
        auth = FirebaseAuth.getInstance();
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // A user without a display name is treated as anonymous and only logged, so no
                    // profile is shown for them.
                    if (user.getDisplayName() != null) {
                        Toast.makeText(UIStart.this, "You're signed in.", Toast.LENGTH_SHORT).show();
                        showUserProfile(user.getDisplayName(), user.getPhotoUrl());
                    } else {
                        Log.d("finds", "sign In Anonymously");
                    }
                } else {
                    clearSessionOnExit();

                    auth.signInAnonymously()
                            .addOnCompleteListener(UIStart.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.d("finds", "signInAnonymously:success");
                                        // check if it is a new user, if true add info to firestore
                                        FirebaseUser curUser = auth.getCurrentUser();
                                        // Anonymous accounts get a fixed name, a fixed email
                                        // placeholder and an empty photo; only the uid comes from
                                        // the account.
                                        String useremail = "no email", username = "Anonymous", userphoto = "", userid;
                                        long loginTime = 1, signupTime = 0;
                                        userid = curUser.getUid();
                                        if (curUser.getMetadata() != null) {
                                            signupTime = curUser.getMetadata().getCreationTimestamp();
                                            loginTime = curUser.getMetadata().getLastSignInTimestamp();
                                        }
                                        Log.d("finds", "[UIStart]username:" + username + ",useremail:" + useremail + ",userphoto:" + userphoto + ",userid:" + userid + ", creationTimestamp:" + signupTime + ", lastSignInTimestamp:" + loginTime);
                                        // add user if it it is new user by check login time and created time are the same
                                        if (signupTime == loginTime) {
                                            UserDetail newUserDetail = new UserDetail(userid, username, useremail, userphoto,0,0);
                                            // The same merge write as in onActivityResult,
                                            // carrying the anonymous placeholder values.
                                            Task<Void> getSet = firestore.a("user").a(userid).set(newUserDetail, SetOptions.merge());
                                            getSet
                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            Log.d("finds", "[UIStart]Anonymous user document successfully written!");
                                                        }
                                                    })
                                                    .addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) {
                                                            Log.w("finds", "[UIStart]Error writing anonymous user document", e);
                                                        }
                                                    });
                                        }

                                    } else {
                                        Log.w("finds", "signInAnonymously:failure", task.getException());
                                        // On failure the user stays signed out and sees a toast.
                                        // Nothing here retries; the next attempt comes with the
                                        // next listener call, such as the one on the next resume.
                                        Toast.makeText(UIStart.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        };
        firestore = FirebaseFirestore.getInstance();
        copyDatabaseFromAssets();
        qbankName = getSavedQbankName();
        if (qbankName.length() == 0){
            //default bcdriving
            SharedPreferences settings = getSharedPreferences("userdata", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("qbankName", "bcdrivingtest");
            editor.apply();
            qbankName = getSavedQbankName();
        }
        // Ads are initialized last, with the app id taken from the app_ad_id string resource.
        MobileAds.initialize(this, getResources().getString(R.string.app_ad_id));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (authListener != null) {
            // Detaching here pairs with the attach in onResume, so the same listener is never
            // attached twice across pause and resume cycles.
            auth.removeAuthStateListener(authListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Firebase calls a newly added auth-state listener with the current state, so each resume
        // shows the profile again or starts an anonymous sign-in.
        auth.addAuthStateListener(authListener);
    }
}
