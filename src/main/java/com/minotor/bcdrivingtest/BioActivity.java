/*
 * Shows the signed-in user's profile, live points and gem counts and a local quiz history, and
 * lets the user watch a rewarded video ad for gems. onCreate builds the user document reference,
 * loads history from a database file under the app's data directory and starts loading an ad.
 * onStart attaches a snapshot listener that updates the counters, and onStop removes it. The ad
 * callbacks hide and show the video button and retry failed loads. On reward, the amount is added
 * to userGems in a Firestore transaction, and the new total reaches the screen through the
 * listener.
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.bcdrivingtest.adapter.QuizHistoryAdapter;
import com.minotor.bcdrivingtest.database.UserDatabase;
import com.minotor.bcdrivingtest.model.UserDetail;
import com.minotor.bcdrivingtest.model.UserHistory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BioActivity extends Drawer implements View.OnClickListener, RewardedVideoAdListener {
    List<UserHistory> quizHistory;
    ImageView avatarImageView;
    TextView usernameView;
    TextView userPointsView;
    TextView gemsView;
    private FirebaseFirestore firestore;
    private DocumentReference userDocument;
    private ListenerRegistration userListener;
    private RewardedVideoAd rewardedVideoAd;
    private TextView videoForGemView;
    private void loadRewardedVideo() {
        // Requests a new ad only when none is ready, since this is called from onCreate, after an
        // ad closes and on each failure retry.
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(getResources().getString(R.string.reward_ad_unit_id),
                    new AdRequest.Builder().build());
        }
    }

    private void showRewardedVideo() {
        // The button is hidden before isLoaded is checked, so a tap with no ad ready still hides
        // it until onRewardedVideoAdLoaded shows it again.
        videoForGemView.setVisibility(View.INVISIBLE);
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    private void addGems(final int num) {
        // Firestore may run this function more than once if the document changes concurrently, so
        // the current value is read inside the transaction rather than taken from gemsView.
        Task<Void> gemsTransaction = firestore.runTransaction(transaction -> {
            // Get latest version of this user document
            DocumentSnapshot userSnapshot =
                    transaction.get(userDocument);

            long gems_added;
            // A missing userGems counts as zero: with 5 stored and num 10 the new value is 15, and
            // with nothing stored it is 10.
            if (userSnapshot.get("userGems") != null) {
                // Firestore returns whole numbers as Long, hence the cast before adding num.
                gems_added = (long) userSnapshot.get("userGems") + num;
            } else {
                gems_added = num;
            }

            transaction.update(userDocument, "userGems", gems_added);

            // Success
            return null;
        });

        gemsTransaction.addOnSuccessListener(result -> {
            Log.d("finds", "Transaction success!");
        });
        gemsTransaction.addOnFailureListener(e -> {
            Log.w("finds", "Transaction failure.", e);
        });
    }

    public void listenUserData() {
        userListener = userDocument.addSnapshotListener((snapshot, e) -> {
            // Errors and a missing document leave the last shown points and gems unchanged.
            if (e != null) {
                Log.w("finds", "Listen failed.", e);
                return;
            }

            if (snapshot != null && snapshot.exists()) {
                Log.d("finds", "[BioActivity]Current data: " + snapshot.getData());
                UserDetail _userDetail = snapshot.toObject(UserDetail.class);
                if (_userDetail != null) {
                    userPointsView.setText(String.valueOf(_userDetail.userPoints));
                    gemsView.setText(String.valueOf(_userDetail.userGems));
                }
            } else {
                Log.d("finds", "Current data: null");
            }
        });
    }


    /**************************** Google Rewarded video Callback ***************************************/
    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("finds", "[BioActivity]onRewardedVideoAdClosed");
        // Loads the next ad right after one closes, so the gem button can reappear.
        loadRewardedVideo();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this,
                "[BioActivity]onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("finds", "[BioActivity]onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("finds", "[BioActivity]onRewardedVideoAdLoaded");
        videoForGemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Reward added to Firestore
        Toast.makeText(this, String.format(
                    Locale.US," You got %d %s", reward.getAmount(), reward.getType()),
                Toast.LENGTH_LONG).show();
        // auth was defined at Drawer.java
        auth.getCurrentUser();
        // Grants the amount reported by the ad rather than a fixed count.
        addGems(reward.getAmount());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d("finds", "[BioActivity]onRewardedVideoAdFailedToLoad");
        // Tries again after 15 seconds
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d("finds", "[BioActivity]15秒过去了");
            loadRewardedVideo();
        }, 15000);
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("finds", "[BioActivity]onRewardedVideoAdOpened");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the video button is handled; any other view sent here is ignored.
        if (i == R.id.video_for_gem) {
            showRewardedVideo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio);
        initNavigation();

        avatarImageView = (ImageView) findViewById(R.id.bio_avatar_imageView);
        usernameView = (TextView) findViewById(R.id.bio_username);
        userPointsView = (TextView) findViewById(R.id.bio_userpoints);
        gemsView = (TextView) findViewById(R.id.bio_gems_number);
        FirebaseUser firebase_user = auth.getCurrentUser();


        // Avatar and name are filled only when a user is signed in; otherwise the views keep what
        // the layout gives them.
        if (firebase_user != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_circle_black_24px);

            // Glide shows the placeholder until the photo loads and center-crops the result into
            // the view.
            Glide.with(avatarImageView.getContext())
                    .load(firebase_user.getPhotoUrl())
                    .apply(requestOptions)
                    .into(avatarImageView);
            usernameView.setText(firebase_user.getDisplayName());
        }

        firestore = FirebaseFirestore.getInstance();
        // Let's navigate to user's data.
        String userId = getUid();
        // userDocument must be set here because the onStart listener and addGems both use it, and
        // onStart runs after onCreate.
        userDocument = firestore.a("user").a(userId);


        // List View
        ListView lv = (ListView) findViewById(R.id.bio_quizhistory_listview);

        // Get Quiz History
        String db_path = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
        // History comes from users.db in the app's databases directory and is loaded once here
        // into the list the adapter displays.
        UserDatabase userDB = new UserDatabase(db_path, "users.db");
        quizHistory = new ArrayList<>();

        userDB.loadQuizHistory(quizHistory);

        // Adapter
        QuizHistoryAdapter adapter = new QuizHistoryAdapter(this , R.layout.listview_bio_quizhistory, quizHistory);
        // Let's set the adapter
        lv.setAdapter(adapter);

        /*****************************Google AD *************************************************/
        // Use an activity context to get the rewarded video instance.
        videoForGemView = (TextView) findViewById(R.id.video_for_gem);
        videoForGemView.setOnClickListener(this);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load, so onRewardedVideoAdLoaded can reveal the
        // button and failures trigger retries.
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens while the screen is visible; onStop removes the listener.
        listenUserData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field records that no listener is attached until onStart registers a new
        // one.
        if(userListener != null) {
            userListener.remove();
            userListener = null;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("finds","[BioActivity]onRewardedVideoCompleted");
    }
}
