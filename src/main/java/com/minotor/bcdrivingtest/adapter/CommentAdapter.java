/*
 * Shows the comments returned by a Firestore query in a RecyclerView. FirestoreAdapter keeps the
 * list of document snapshots and sends the change notifications. This subclass inflates
 * item_comment rows and converts the snapshot at each position into a CommentDetail. The
 * ViewHolder then fills the author photo, name, date and comment text from that object.
 */
package com.minotor.bcdrivingtest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.bcdrivingtest.R;
import com.minotor.bcdrivingtest.model.CommentDetail;
import com.google.firebase.firestore.Query;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommentAdapter extends FirestoreAdapter<CommentAdapter.ViewHolder> {

    /**
     * The query is only stored by the base class. Nothing is fetched until startListening is
     * called.
     */
    protected CommentAdapter(Query query) {
        super(query);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent so its layout parameters apply, but attachToRoot is
        // false because RecyclerView attaches the view itself.
        return new CommentAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // toObject maps the snapshot's fields onto CommentDetail's public fields by name.
        holder.bind(getItem(position).toObject(CommentDetail.class));
    }

    protected void onDataChanged() {
        throw new AbstractMethodError();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * A single formatter is shared by every holder. It uses a fixed US locale and prints
         * month/day/four-digit year regardless of device settings.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        ImageView userPhotoView;

        TextView authorView;

        TextView dateView;

        TextView commentView;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind runs the generated binding, so the four view fields are filled
            // before bind can touch them.
            ButterKnife.bind(this, itemView);
        }
        void bind(CommentDetail commentDetail) {
            // The placeholder icon shows in the photo view until Glide finishes loading
            // userPhotoUrl.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_circle_black_24px);
            Glide.with(userPhotoView.getContext())
                    .load(commentDetail.userPhotoUrl)
                    .apply(requestOptions)
                    .into(userPhotoView);
            authorView.setText(commentDetail.userName);
            // A null timestamp is not formatted, as formatting null would throw; the date is left
            // blank.
            if (commentDetail.timestamp != null) {
                dateView.setText(dateFormat.format(commentDetail.timestamp));
            } else {
                dateView.setText("");
            }
            commentView.setText(commentDetail.text);
        }
    }
}
