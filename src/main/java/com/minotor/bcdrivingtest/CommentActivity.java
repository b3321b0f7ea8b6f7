/*
 * Shows the question named by the key_question_id extra together with its comments, and lets a
 * signed-in user post a new comment. onCreate builds the question reference and a
 * timestamp-descending query feeding a CommentAdapter. onStart starts the adapter and a snapshot
 * listener whose onEvent shows the question text, and onStop detaches both. Posting checks for
 * text and reads the user's document. It posts only when userGems is at least 1, and the post
 * button stays disabled until the write settles.
 */
package com.minotor.bcdrivingtest;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.minotor.bcdrivingtest.adapter.CommentAdapter;
import com.minotor.bcdrivingtest.model.CommentDetail;
import com.minotor.bcdrivingtest.model.Question;
import com.minotor.bcdrivingtest.model.UserDetail;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

// All the class need for implementing the comments system
public class CommentActivity extends AppCompatActivity
        implements EventListener<DocumentSnapshot> {

    private CommentAdapter commentAdapter;
    TextView mCommentQuestionView;
    EditText mCommentText;
    ViewGroup mEmptyView;
    RecyclerView mCommentsRecycler;
    Button mPostButton;
    private DocumentReference questionRef;
    private ListenerRegistration commentsListener;
    private FirebaseFirestore firestore;

    /**************************** Implement the comments system ***************************************/

    private void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused the keyboard is left as it
        // is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showQuestion(Question question) {
        mCommentQuestionView.setText(question.question);
    }

    /**
     * The caller disables mPostButton before calling this. Both the success and failure handlers
     * re-enable it, so the button stays off until this write settles.
     */
    public void postComment(CommentDetail comment) {
        // Add to Firestore
        Task<DocumentReference> questionRefComments = questionRef
                .a("comments")
                .add(comment);
        questionRefComments.addOnSuccessListener(commentRef -> {
            Log.d("finds", "Comment written with ID: " + commentRef.getId());
            hideKeyboard(); // get rid of the window
            // Position 0 holds the newest comment because the query sorts by timestamp descending.
            mCommentsRecycler.smoothScrollToPosition(0);
            // Clear it because the post is done
            mCommentText.setText("");
            mPostButton.setEnabled(true);
        });
        questionRefComments.addOnFailureListener(e -> {
            Log.w("finds", "Error adding comment", e);
            hideKeyboard(); // get rid of the window
            // The activity's root content view anchors the Snackbar.
            View view = findViewById(android.R.id.content);
            Snackbar.make(view, "Failed to add rating", Snackbar.LENGTH_SHORT).show();
            mPostButton.setEnabled(true);
        });
    }

    @Override
    public void onEvent(DocumentSnapshot focusedQuestion,
                        FirebaseFirestoreException e) {
        if (e != null) {
            Log.w("finds", "comments:onEvent", e);
            return;
        }
        // Runs on every change to the question document, so edits to its text show at once.
        showQuestion(focusedQuestion.toObject(Question.class));
    }

    public void onAddCommentClicked(View view) {

        // An empty field puts the required error on the input and makes no Firestore call.
        if (TextUtils.isEmpty(mCommentText.getText())) {
            mCommentText.setError(getResources().getString(R.string.required));
            return;
        }
        // Get user and check
        // If the user doesn't have enough gems,
        // toast that user should get gems first
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mFirebaseAuth.getCurrentUser();

        // With no signed-in user nothing happens and no message is shown.
        if (user != null) {
            String userId = user.getUid();
            DocumentReference userRef = firestore
                    .a("user").a(userId);
            userRef.get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document != null && document.exists()) {
                        Log.d("finds", "DocumentSnapshot data: " + document.getData());
                        UserDetail _userDetail = document.toObject(UserDetail.class);
                        // Gems are only compared here: 0 blocks posting, and 1 or more allows it.
                        // Nothing in this class changes userGems.
                        if (_userDetail.userGems < 1) {
                            // Not enough
                            hideKeyboard();
                            Toast.makeText(CommentActivity.this,
                                    getResources().getString(R.string.gem_not_enough),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Get comment
                            String commentText = mCommentText.getText().toString();
                            // Create the comment
                            CommentDetail comment = new CommentDetail(user, commentText);
                            // Disable button to prevent multi-send
                            mPostButton.setEnabled(false);
                            postComment(comment);
                        }
                    } else {
                        // A missing user document, like a failed read, is only logged, and the
                        // comment is not posted.
                        Log.d("finds", "No such document");
                    }
                } else {
                    Log.d("finds", "get failed with ", task.getException());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        // Get questionId passed from Intent
        String questionId = getIntent().getExtras().getString("key_question_id");
        Log.d("finds","传进来的ID："+questionId);
        // A missing extra throws IllegalArgumentException during creation, since every reference
        // built below depends on the id.
        if (questionId == null) {
            throw new IllegalArgumentException("Must pass extra key_question_id");
        }

        // Get reference to the focused question
        questionRef = FirebaseFirestore.getInstance()
                .a("qbanklist")
                .a(questionId);

        // Create Recyclerview Query
        Query commentsQuery =
                questionRef
                        .a("comments")
                        .orderBy("timestamp", Query.Direction.DESCENDING)
                        .a(50);
        // RecyclerView Adapter
        commentAdapter = new CommentAdapter(commentsQuery) {
            @Override
            protected void onDataChanged() {
                if (getItemCount() == 0) {
                    mCommentsRecycler.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mCommentsRecycler.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        };
        mCommentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCommentsRecycler.setAdapter(commentAdapter);
        // firestore is assigned last, but it is only read in onAddCommentClicked, which runs after
        // creation.
        firestore = FirebaseFirestore.getInstance();
    }

    @Override
    public void onStart() {
        // At the beginning, let's start listening!
        super.onStart();
        // Pairs with onStop, which stops the adapter and removes the question listener registered
        // next.
        commentAdapter.startListening();
        // Add event listener for the particular question
        commentsListener = questionRef.addSnapshotListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        commentAdapter.stopListening();
        // Clearing the registration records that no question listener is attached until the next
        // onStart.
        if (commentsListener != null) {
            commentsListener.remove();
            commentsListener = null;
        }
    }
}
