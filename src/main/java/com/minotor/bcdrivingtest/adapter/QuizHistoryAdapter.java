/*
 * Builds rows for a quiz history ListView from UserHistory records held by ArrayAdapter. Each row
 * shows the quiz id, the number of questions answered, the number answered correctly and the
 * score, with an alternating background. A recycled row is reused when one is given.
 */
package com.minotor.bcdrivingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.minotor.bcdrivingtest.R;
import com.minotor.bcdrivingtest.model.UserHistory;

import java.util.List;

public class QuizHistoryAdapter extends ArrayAdapter<UserHistory> {
    private LayoutInflater inflater;

    public QuizHistoryAdapter(Context context, int layoutFileId, List<UserHistory> items) {
        super(context, layoutFileId, items);
        inflater =  LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.listview_bio_quizhistory, null);
        }

        // A new holder is built and tagged on every call, recycled rows included. The tag is not
        // read back here.
        QuizHistoryAdapter.QuizHistoryViewHolder history = new QuizHistoryAdapter.QuizHistoryViewHolder();
        history.quizIdView = (TextView) rowView.findViewById(R.id.history_quiz_id);
        history.questionView = (TextView) rowView.findViewById(R.id.history_complete_question);
        history.correctView = (TextView) rowView.findViewById(R.id.history_correct_answer);
        history.scoreView = (TextView) rowView.findViewById(R.id.history_score);
        rowView.setTag(history);

        UserHistory userHistory = getItem(position);
        // The three integer fields are wrapped in String.valueOf because setText(int) would treat
        // them as string resource ids.
        history.quizIdView.setText(String.valueOf(userHistory.quizId));
        history.questionView.setText(String.valueOf(userHistory.totalCounter));
        history.correctView.setText(String.valueOf(userHistory.rightCounter));
        // score is already a String and is shown exactly as stored.
        history.scoreView.setText(userHistory.score);

        // Even positions get colorGrey; odd positions have no background, also in a recycled row.
        if (position % 2 == 0) {
            rowView.setBackgroundResource(R.color.colorGrey);

        } else {
            rowView.setBackgroundResource(0);
        }

        return rowView;
    }

    private static class QuizHistoryViewHolder {
        TextView quizIdView;
        TextView questionView;
        TextView correctView;
        TextView scoreView;
    }
}
