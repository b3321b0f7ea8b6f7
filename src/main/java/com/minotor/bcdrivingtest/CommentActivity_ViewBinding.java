/*
 * Wires a CommentActivity's views from a source view hierarchy. The constructor looks up each
 * required view by id and stores it in the activity's fields. It also attaches a debounced click
 * listener to the post button, which calls onAddCommentClicked with the clicked view. unbind
 * reverses this by clearing the fields, the target and the listener, so it can only follow the
 * constructor. A second call would find target already null.
 */
package com.minotor.bcdrivingtest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  /**
   * Kept apart from the target so that unbind can still detach the click listener after target and
   * its fields have been cleared.
   */
  private View postButtonView;

  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;
    target.mCommentQuestionView = Utils.findRequiredViewAsType(source, R.id.comment_question, "field 'mCommentQuestionView'", TextView.class);
    target.mCommentText = Utils.findRequiredViewAsType(source, R.id.field_comment_text, "field 'mCommentText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_post_comment, "field 'mPostButton' and method 'onAddCommentClicked'");
    postButtonView = view;
    target.mPostButton = Utils.castView(view, R.id.button_post_comment, "field 'mPostButton'", Button.class);
    // DebouncingOnClickListener passes clicks on to doClick, so any throttling of repeated taps
    // happens there rather than in onAddCommentClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCommentClicked(p0);
      }
    });
    target.mCommentsRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_comments, "field 'mCommentsRecycler'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.view_empty_comments, "field 'mEmptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    target.mCommentQuestionView = null;
    target.mCommentText = null;
    target.mPostButton = null;
    target.mCommentsRecycler = null;
    target.mEmptyView = null;
    target = null;
    // By this point target is null, so the listener is removed through postButtonView instead of
    // through target.mPostButton.
    postButtonView.setOnClickListener(null);
    postButtonView = null;
  }
}
