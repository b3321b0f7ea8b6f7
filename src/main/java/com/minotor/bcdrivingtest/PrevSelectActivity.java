/*
 * Menu for starting a new quiz or resuming one of up to three saved quizzes for the selected bank.
 * onCreate reads the bank name from preferences, loads that bank's histories from the local
 * users.db, and labels each resume button with its history's currentQuestionId. onClick then
 * either starts QuickQuizActivity or turns the chosen UserHistory into JSON with Gson. In the
 * second case it passes the JSON as the "HistroyData" extra to QuestionPreviousActivity, which
 * parses it back. qbankName and histories are set only in onCreate, so they reflect the state at
 * creation time.
 */
package com.minotor.bcdrivingtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.bcdrivingtest.database.UserDatabase;
import com.minotor.bcdrivingtest.model.UserHistory;
import com.google.gson.Gson;

import java.util.List;

public class PrevSelectActivity extends Drawer implements View.OnClickListener {
    /**
     * Empty when no bank has been chosen, and the new quiz button refuses to start in that case.
     */
    public String qbankName;
    /**
     * Index 0 backs the first resume button, 1 the second and 2 the third; any entries past index
     * 2 cannot be reached from this screen.
     */
    private List<UserHistory> histories;

    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.new_quiz:
                if (qbankName.length() == 0) {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.select_qbank_first), Toast.LENGTH_LONG);
                    toast.show();
                    return;

                } else {
                    intent = new Intent(this, QuickQuizActivity.class);
                }

                break;
            case R.id.prev_quiz1:
                // Each resume button needs its own index to exist: the first needs at least one
                // history, the second at least two, the third at least three. For example, with
                // two histories the third button shows the toast and returns.
                if (histories.size() == 0) {
                    Toast toast = Toast.makeText(this, R.string.previous_quiz_no, Toast.LENGTH_LONG);
                    toast.show();
                    return;

                } else {
                    intent = new Intent(this, QuestionPreviousActivity.class);
                    UserHistory history = histories.get(0);
                    Gson gson = new Gson();
                    String historySting = gson.toJson(history);
                    // The key is spelled "HistroyData" and must match the getStringExtra call in
                    // QuestionPreviousActivity exactly.
                    intent.putExtra("HistroyData", historySting);
                }
                break;
            case R.id.prev_quiz2:
                if (histories.size() < 2) {
                    Toast toast = Toast.makeText(this, R.string.previous_quiz_no, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                } else {
                    intent = new Intent(this, QuestionPreviousActivity.class);
                    UserHistory history = histories.get(1);
                    Gson gson = new Gson();
                    String historySting = gson.toJson(history);
                    intent.putExtra("HistroyData", historySting);
                }

                break;
            case R.id.prev_quiz3:
                if (histories.size() < 3) {
                    Toast toast = Toast.makeText(this, R.string.previous_quiz_no, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                } else {
                    intent = new Intent(this, QuestionPreviousActivity.class);
                    UserHistory history = histories.get(2);
                    Gson gson = new Gson();
                    String historySting = gson.toJson(history);
                    intent.putExtra("HistroyData", historySting);
                }

                break;
            // Every case either returns or assigns intent, so intent is never null at
            // startActivity.
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prev_select);

        initNavigation();
        TextView new_quiz = (TextView) findViewById(R.id.new_quiz);
        TextView previous_quiz1 = (TextView) findViewById(R.id.prev_quiz1);
        TextView previous_quiz2 = (TextView) findViewById(R.id.prev_quiz2);
        TextView previous_quiz3 = (TextView) findViewById(R.id.prev_quiz3);
        new_quiz.setOnClickListener(this);
        previous_quiz1.setOnClickListener(this);
        previous_quiz2.setOnClickListener(this);
        previous_quiz3.setOnClickListener(this);

        qbankName = getSavedQbankName();
        // users.db is opened from the app's private databases directory, and QuickQuizActivity and
        // QuestionPreviousActivity build the same path.
        String path = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
        UserDatabase userDatabase = new UserDatabase(path, "users.db");
        // The size checks below and in onClick need getHistories to return a list, not null.
        histories = userDatabase.getHistories(qbankName);
        if (histories.size() > 0) {
            // A label no history fills keeps its layout text. The resumequiz format takes the
            // question id as its only argument.
            previous_quiz1.setText(String.format(getResources().getString(R.string.resumequiz), histories.get(0).currentQuestionId));
        }
        if (histories.size() > 1) {
            previous_quiz2.setText(String.format(getResources().getString(R.string.resumequiz), histories.get(1).currentQuestionId));
        }
        if (histories.size() > 2) {
            previous_quiz3.setText(String.format(getResources().getString(R.string.resumequiz), histories.get(2).currentQuestionId));
        }

    }

}
