/*
 * Wires the four views of a comment row into a CommentAdapter.ViewHolder and later releases them.
 * The constructor looks up each view by id inside the inflated row and stores it in the holder's
 * field. unbind clears those references.
 */
package com.minotor.bcdrivingtest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.minotor.bcdrivingtest.R;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CommentAdapter.ViewHolder target;

    public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup requires the id to be present under source with the given view type. The
        // quoted string names the holder field in the failure message.
        target.userPhotoView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_user_photo, "field 'userPhotoView'", ImageView.class);
        target.authorView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_author, "field 'authorView'", TextView.class);
        target.dateView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'dateView'", TextView.class);
        target.commentView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_body, "field 'commentView'", TextView.class);
    }

    @Override
    public void unbind() {
        target.userPhotoView = null;
        target.authorView = null;
        target.dateView = null;
        target.commentView = null;
        // The holder's fields are cleared before the target reference itself is dropped.
        target = null;
    }
}
