/*
 * Shows a leaderboard list. onCreate sets the layout, runs initNavigation, finds the list view,
 * gets Firestore and calls loadLeaderboard. That method fetches the documents under
 * a("leaderboards") ordered by userPoints, highest first. Once the fetch completes, it maps each
 * document to a UserDetail and installs a new LeaderboardAdapter on the list.
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.minotor.bcdrivingtest.adapter.LeaderboardAdapter;
import com.minotor.bcdrivingtest.model.UserDetail;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardActivity extends Drawer {
    private FirebaseFirestore firestore;
    private ListView leaderboardList;

    /**
     * A one-time get, so later server changes do not appear until the activity is created again.
     */
    public void loadLeaderboard() {
        firestore.a("leaderboards").orderBy("userPoints", Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                // On failure the error is only logged, and the list keeps whatever adapter it had,
                // which is none on the first load.
                if (task.isSuccessful()) {
                    List<UserDetail> users = new ArrayList<>();

                    for (DocumentSnapshot document : task.getResult()) {
                        Log.d("finds", document.getId() + " => " + document.getData());
                        UserDetail user_detail = document.toObject(UserDetail.class);
                        // userId comes from document.getId(), the value logged before the arrow, not
                        // from the document's stored fields.
                        user_detail.userId = document.getId();
                        users.add(user_detail);
                    }


                    // The adapter keeps the query order, so row 0 holds the highest userPoints.
                    LeaderboardAdapter adapter = new LeaderboardAdapter(LeaderboardActivity.this, R.layout.listview_leaderboard, users);


                    leaderboardList.setAdapter(adapter);
                } else {
                    Log.w("finds", "Error getting documents.", task.getException());
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        initNavigation();
        leaderboardList = (ListView) findViewById(R.id.leaderboard_listview);
        // firestore must be set before loadLeaderboard dereferences it. The completion callback
        // runs on the main thread, so it can set the list's adapter directly.
        firestore = FirebaseFirestore.getInstance();
        loadLeaderboard();
    }

}
