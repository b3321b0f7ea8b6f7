/*
 * Record of one quiz attempt: the quiz id, total questions, correct answers and a score string.
 * The four-argument constructor leaves currentQuestionId null.
 */
package com.minotor.bcdrivingtest.model;

public class UserHistory {
    public int quizId;
    public String currentQuestionId;
    public int rightCounter;
    public int totalCounter;
    public String score;

    public UserHistory() {
        // Must have a public constructor
    }
    public UserHistory(int quizId, int total, int correct, String score) {
        this.quizId = quizId;
        this.totalCounter = total;
        this.rightCounter = correct;
        this.score = score;
    }
}
