/*
 * Builds leaderboard ListView rows from a list of UserDetail that ArrayAdapter holds and serves
 * through getItem. getView reuses the recycled row when one is passed in, and otherwise inflates
 * listview_leaderboard. Each row gets a rank derived from its position, a Glide-loaded photo, the
 * user's name and points, and an alternating background.
 */
package com.minotor.bcdrivingtest.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.bcdrivingtest.R;
import com.minotor.bcdrivingtest.model.UserDetail;

import java.util.List;

public class LeaderboardAdapter extends ArrayAdapter<UserDetail> {
    private LayoutInflater inflater;

    public LeaderboardAdapter(Context context, int layoutFileId, List<UserDetail> items) {
        super(context, layoutFileId, items);
        inflater =  LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            rowView = inflater.inflate(R.layout.listview_leaderboard, null);
        }

        // A new holder is built and tagged on every call, recycled rows included. The tag is not
        // read back in this class, so the four findViewById lookups run each time.
        LeaderboardAdapter.LeaderboardViewHolder leaderboard = new LeaderboardAdapter.LeaderboardViewHolder();
        leaderboard.rankView = (TextView) rowView.findViewById(R.id.user_rank);
        leaderboard.photoView = (ImageView) rowView.findViewById(R.id.leaderboard_user_photo);
        leaderboard.nameView = (TextView) rowView.findViewById(R.id.user_name);
        leaderboard.pointsView = (TextView) rowView.findViewById(R.id.points);
        rowView.setTag(leaderboard);

        UserDetail user = getItem(position);
        Log.d("finds","position:" + position);
        // The rank is one-based, so position 0 is shown as 1. It is passed as a String because
        // setText(int) would treat the number as a resource id.
        leaderboard.rankView.setText(String.valueOf(position + 1));
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_account_circle_black_24px);
        // The placeholder icon is shown while the photo loads.
        Glide.with(leaderboard.photoView.getContext())
                .load(user.userPhotoUrl)
                .apply(requestOptions)
                .into(leaderboard.photoView);
        leaderboard.nameView.setText(user.userName);
        // userPoints is converted to a String because setText(int) would look it up as a string
        // resource id.
        leaderboard.pointsView.setText(String.valueOf(user.userPoints));

        // Even positions (0, 2, 4...) get colorGrey; odd positions have no background, also in a recycled row.
        if (position % 2 == 0) {
            rowView.setBackgroundResource(R.color.colorGrey);

        } else {
            rowView.setBackgroundResource(0);
        }

        return rowView;
    }

    private static class LeaderboardViewHolder {
        TextView rankView;
        ImageView photoView;
        TextView nameView;
        TextView pointsView;
    }
}
