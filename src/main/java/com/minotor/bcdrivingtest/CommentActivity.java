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

import androidx.appcompat.app.d_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.minotor.bcdrivingtest.adapter.CommentAdapter;
import com.minotor.bcdrivingtest.model.CommentDetail;
import com.minotor.bcdrivingtest.model.Question;
import com.minotor.bcdrivingtest.model.UserDetail;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.s;
import com.google.firebase.firestore.d0;
import com.google.firebase.firestore.i;
import com.google.firebase.firestore.j;
import com.google.firebase.firestore.k;
import com.google.firebase.firestore.q;
import com.google.firebase.firestore.r;
import com.google.firebase.firestore.x;

import d.a.b.b.i.c_2;
import d.a.b.b.i.e_2;
import d.a.b.b.i.h_2;

// All the class need for implementing the comments system
public class CommentActivity extends d_2
        implements k<j> {

    private CommentAdapter commentAdapter;
    TextView mCommentQuestionView;
    EditText mCommentText;
    ViewGroup mEmptyView;
    RecyclerView mCommentsRecycler;
    Button mPostButton;
    private i questionRef;
    private x commentsListener;
    private q firestore;

    /**************************** Implement the comments system ***************************************/

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showQuestion(Question question) {
        mCommentQuestionView.setText(question.question);
    }

    public void postComment(CommentDetail comment) {
        // Add to Firestore
        h_2<i> questionRefComments = questionRef
                .a("comments")
                .a(comment);
        questionRefComments.a((e_2<i>) commentRef -> {
            Log.d("finds", "Comment written with ID: " + commentRef.c());
            hideKeyboard(); // get rid of the window
            mCommentsRecycler.smoothScrollToPosition(0);
            // Clear it because the post is done
            mCommentText.setText("");
            mPostButton.setEnabled(true);
        });
        questionRefComments.a((d.a.b.b.i.d_2) e -> {
            Log.w("finds", "Error adding comment", e);
            hideKeyboard(); // get rid of the window
            View view = findViewById(android.R.id.content);
            Snackbar.a(view, "Failed to add rating", Snackbar.LENGTH_SHORT).j();
        });
    }

    @Override
    public void a(j focusedQuestion,
                  r e) {
        if (e != null) {
            Log.w("finds", "comments:onEvent", e);
            return;
        }
        showQuestion(focusedQuestion.a(Question.class));
    }

    public void onAddCommentClicked(View view) {

        if (TextUtils.isEmpty(mCommentText.getText())) {
            mCommentText.setError(getResources().getString(R.string.required));
            return;
        }
        // Get user and check
        // If the user doesn't have enough gems,
        // toast that user should get gems first
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        s user = mFirebaseAuth.b();

        if (user != null) {
            String userId = user.C();
            i userRef = firestore
                    .a("user").a(userId);
            userRef.a().a((c_2<j>) task -> {
                if (task.e()) {
                    j document = task.b();
                    if (document != null && document.a()) {
                        Log.d("finds", "DocumentSnapshot data: " + document.b());
                        UserDetail _userDetail = document.a(UserDetail.class);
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
                        Log.d("finds", "No such document");
                    }
                } else {
                    Log.d("finds", "get failed with ", task.a());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.a(this);

        // Get questionId passed from Intent
        String questionId = getIntent().getExtras().getString("key_question_id");
        Log.d("finds","传进来的ID："+questionId);
        if (questionId == null) {
            throw new IllegalArgumentException("Must pass extra key_question_id");
        }

        // Get reference to the focused question
        questionRef = q.f()
                .a("qbanklist")
                .a(questionId);

        // Create Recyclerview Query
        d0 commentsQuery =
                questionRef
                        .a("comments")
                        .a("timestamp", d0.a_2.DESCENDING)
                        .a(50);
        // RecyclerView Adapter
        commentAdapter = new CommentAdapter(commentsQuery) {
            @Override
            protected void updateEmptyState() {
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
        firestore = q.f();
    }

    @Override
    public void onStart() {
        // At the beginning, let's start listening!
        super.onStart();
        commentAdapter.startListening();
        // Add event listener for the particular question
        commentsListener = questionRef.a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        commentAdapter.stopListening();
        if (commentsListener != null) {
            commentsListener.remove();
            commentsListener = null;
        }
    }
}
