/*
 * Keeps quiz progress as rows of the history table in an SQLite file found at folder plus file
 * name. Every public method opens its own read-write connection and closes it, with its cursor,
 * through try-with-resources, so nothing stays open between calls. getChapterId hands out the next
 * quiz id and saveProgress writes the row for an id. Both readers share one query sorted by quiz
 * id, highest first.
 */
package com.minotor.bcdrivingtest.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minotor.bcdrivingtest.model.UserHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Quiz progress in users.db, the file UIStart copies from the assets: one row of the history table
 * per quiz id.
 */
public class UserDatabase {
    private final String path;

    public UserDatabase(String folder, String fileName) {
        // The two parts are joined as given, so folder must end with a separator, as the tests'
        // ".../databases/" does.
        this.path = folder + fileName;
    }

    private SQLiteDatabase open() {
        // No create flag is passed, so the file must already exist; opening a missing file throws.
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * A new quiz id, one above the highest saved. Mode 1, the quick quiz, is the only mode.
     */
    public int getChapterId(int mode) {
        try (SQLiteDatabase db = open();
             Cursor cursor = db.rawQuery("SELECT MAX(quiz_id) FROM history", null)) {
            cursor.moveToFirst();
            // The mode argument is not read; saved ids 7 and 8, for example, give 9.
            return cursor.getInt(0) + 1;
        }
    }

    public void saveProgress(int chapterId, int answered, int correct, String qbankName, String questionId) {
        ContentValues values = new ContentValues();
        values.put("quiz_id", chapterId);
        values.put("qbank_name", qbankName);
        values.put("current_question_id", questionId);
        values.put("total_counter", answered);
        values.put("right_counter", correct);
        // Integer division truncates, so 2 right out of 3 gives "66%"; answered must be above zero
        // or the division throws.
        values.put("score", String.format(Locale.US, "%d%%", correct * 100 / answered));
        try (SQLiteDatabase db = open()) {
            // Saving again under the same quiz id replaces that row, and the progress tests rely
            // on this to keep one row per quiz.
            db.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The bank's saved quizzes, newest first.
     */
    public List<UserHistory> getHistories(String qbankName) {
        List<UserHistory> histories = new ArrayList<>();
        readHistories("WHERE qbank_name = ?", new String[]{qbankName}, histories);
        return histories;
    }

    public void loadQuizHistory(List<UserHistory> histories) {
        readHistories("", null, histories);
    }

    private void readHistories(String where, String[] args, List<UserHistory> histories) {
        try (SQLiteDatabase db = open();
             Cursor cursor = db.rawQuery("SELECT quiz_id, total_counter, right_counter, score, current_question_id"
                     + " FROM history " + where + " ORDER BY quiz_id DESC", args)) {
            while (cursor.moveToNext()) {
                UserHistory history = new UserHistory(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3));
                // Column indexes follow the SELECT order; the question id is set after
                // construction because the constructor takes only the first four values.
                history.currentQuestionId = cursor.getString(4);
                histories.add(history);
            }
        }
    }
}
