/*
 * Shows quiz questions from a Firestore query one at a time and tracks the user's progress through
 * them. The subclass fills in the query and other fields, then bindViews and loadAd run before
 * loadQuestions. loadQuestions turns one query result into a batch and passes it to showQuestion,
 * which draws the question at currentIndex and wires every button to that batch. The fields
 * currentIndex, selectedAnswer, skipCount and the counters are shared by all the button handlers.
 * At the end of a batch, loadFromSnapshot receives the batch's last document so the subclass can
 * fetch the next one. In mode 1, answers are scored into userDatabase as the user moves forward.
 */
package com.minotor.bcdrivingtest;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.bcdrivingtest.database.UserDatabase;
import com.minotor.bcdrivingtest.model.Question;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.CollectionReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared question screen. Subclasses must set db, questionQuery, userDatabase, mode and chapterId, and call
 * bindViews and loadAd, before loadQuestions runs.
 */
public abstract class QuestionBaseActivity extends Drawer {

    /**
     * Position in the current batch. It is reset to 0 just before the next batch is requested, and
     * showQuestion starts from whatever value it holds.
     */
    public int currentIndex = 0;
    /**
     * 1 to 4, matching the answers slots. Clearing the group does not reset it, so readers first
     * check that some option is checked.
     */
    public int selectedAnswer;
    public int questionCount;
    public int answeredCount = 0;
    /**
     * In mode 1, counts how many steps the user has gone back. Forward steps pay the count off
     * before scoring resumes, so revisited questions are not scored twice. From index 5, two ups
     * give skipCount 2 at index 3. The next two downs bring it to 1 and then 0 without scoring.
     * Only the third down scores again.
     */
    public int skipCount = 0;
    /**
     * answeredCount and correctCount are never reset here, so they keep adding up across batches
     * and are saved together with the chapter.
     */
    public int correctCount = 0;
    public FirebaseFirestore db;
    public InterstitialAd interstitialAd;
    public CollectionReference listenerRegistration;
    public Query questionQuery;
    public TextView questionIdView;
    public ImageView likeIcon;
    public TextView numView;
    public TextView titleView;
    public ImageView photoView;
    /**
     * Slot 0 is left empty. Slots 1 to 4 hold options A to D, so an answer number indexes the
     * array directly.
     */
    RadioButton[] answers = new RadioButton[5];
    public Button commentButton;
    public Button upButton;
    public Button markButton;
    public Button checkButton;
    public Button downButton;
    public TextView resultView;
    public RadioGroup answerGroup;
    public int chapterId;
    public int mode;
    public UserDatabase userDatabase;
    /**
     * Must run before showQuestion, because every handler and every display step uses these views.
     */
    public void bindViews(){
        questionIdView = findViewById(R.id.question_id);
        likeIcon = findViewById(R.id.question_like);
        numView = findViewById(R.id.question_likes_number);
        titleView = findViewById(R.id.textview_title);
        photoView = findViewById(R.id.question_photo);
        answers[1] = findViewById(R.id.RadioA);
        answers[2] = findViewById(R.id.RadioB);
        answers[3] = findViewById(R.id.RadioC);
        answers[4] = findViewById(R.id.RadioD);
        commentButton = findViewById(R.id.btn_comment);
        upButton = findViewById(R.id.btn_up);
        markButton = findViewById(R.id.btn_mark);
        checkButton = findViewById(R.id.btn_check);
        downButton = findViewById(R.id.btn_down);
        resultView = findViewById(R.id.tv_result);
        answerGroup = findViewById(R.id.mRadioGroup);
    }

    public void loadAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading when the ad closes means an ad can be ready again for the next ninth-question
        // checkpoint in the down handler.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void loadQuestions() {
        questionQuery.get().addOnSuccessListener((OnSuccessListener<QuerySnapshot>) documentSnapshots -> {
            // An empty result means there are no more questions. The dialog's OK closes the screen
            // instead of showing a batch.
            if (documentSnapshots.size() == 0) {
                Log.d("finds", "没有数据了");
                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionBaseActivity.this);
                builder.setTitle(R.string.message);
                builder.setMessage(R.string.dialogue_last_question);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> finish());

                builder.show();
            } else {
                List<Question> questions = new ArrayList<>();
                for (DocumentSnapshot doc : documentSnapshots) {
                    // The document id is not part of the mapped fields, so it is copied in. The
                    // like, mark and comment actions all address the document through this id.
                    Question question = doc.toObject(Question.class);
                    question.questionId = doc.getId();
                    questions.add(question);
                }
                // The last document is kept as the cursor that loadFromSnapshot receives when the
                // user continues past this batch.
                DocumentSnapshot lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                showQuestion(questions, currentIndex, lastVisible);
            }
        });
    }

    /**
     * Called once per batch. Each call replaces all the click and check listeners, so they always
     * refer to the newest questions list and cursor.
     */
    public void showQuestion(List<Question> questions, int current_index, DocumentSnapshot last) {
        questionCount = questions.size();
        currentIndex = current_index;
        String uid = getUid();

        Question question = questions.get(currentIndex);
        String qidStr = question.questionId;
        // Only the last five characters of the id are shown, so every id needs at least five
        // characters.
        String num = qidStr.substring(qidStr.length() - 5);
        questionIdView.setText(num);
        likeIcon.setImageResource(question.likes.containsKey(uid)
                ? R.drawable.ic_like_black_24px
                : R.drawable.ic_like_white);
        numView.setText(String.valueOf(question.like_number));
        titleView.setText(question.question);
        // Hidden first so that a question without a photo does not keep the previous question's
        // image visible.
        photoView.setVisibility(View.GONE);
        if (question.photoUrl != null) {
            photoView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.icon_blank);
            Glide.with(photoView.getContext())
                    .load(question.photoUrl)
                    .apply(options)
                    .into(photoView);
        }
        answers[1].setText(question.option_a);
        answers[2].setText(question.option_b);
        answers[3].setText(question.option_c);
        answers[4].setText(question.option_d);
        resultView.setText(question.explanation);
        // The explanation is loaded now but stays hidden until the check button shows it.
        resultView.setVisibility(View.INVISIBLE);
        commentButton.setText(String.format(getResources().getString(R.string.comment_number), question.comment_number));
        markButton.setBackgroundResource(question.marks.containsKey(uid)
                ? R.drawable.btn_check_on
                : R.drawable.btn_check_on_disable);
        // Both navigation buttons are re-enabled here because the end-of-batch dialog disables
        // them while the next batch loads.
        upButton.setEnabled(true);
        downButton.setEnabled(true);


        /*************************************
         * *****界面UI设置完毕，各按钮设置*******
         * **********************************/
        likeIcon.setOnClickListener(view -> {
            // Reads the question at click time, not the one passed in, because up and down change
            // currentIndex without calling showQuestion again.
            Question fixedItem = questions.get(currentIndex);
            DocumentReference docRef = db.a("qbanklist").a(fixedItem.questionId);
            // The icon flips at once, based on the local copy's state before the toggle. The
            // transaction then works out the real state from the store.
            likeIcon.setImageResource(fixedItem.likes.containsKey(uid)
                    ? R.drawable.ic_like_white
                    : R.drawable.ic_like_black_24px);
            Task<Question> likeTran = db.runTransaction(transaction -> {
                // Toggles the stored question, read inside the transaction, and writes both fields
                // from it, so likes and like_number change together.
                Question post1 = transaction.get(docRef).toObject(Question.class);
                if (post1.likes.containsKey(uid)) {
                    post1.like_number -= 1;
                    post1.likes.remove(uid);
                } else {
                    post1.like_number += 1;
                    post1.likes.put(uid, true);
                }
                transaction.update(docRef, "likes", post1.likes);
                transaction.update(docRef, "like_number", post1.like_number);
                return post1;
            });
            likeTran.addOnSuccessListener(post -> {
                Log.d("finds", "Like transaction success!");
                // The screen's copy follows the store
                fixedItem.likes = post.likes;
                fixedItem.like_number = post.like_number;
            });
            likeTran.addOnFailureListener(e -> Log.w("finds", "Like transaction failure.", e));

        });
        markButton.setOnClickListener(view -> {
            Question fixedItem = questions.get(currentIndex);

            // The icon is chosen from the state before the toggle below, so it shows the state
            // after it.
            markButton.setBackgroundResource(fixedItem.marks.containsKey(uid)
                    ? R.drawable.btn_check_on_disable
                    : R.drawable.btn_check_on);
            if (fixedItem.marks.containsKey(uid)) {
                fixedItem.marks.remove(uid);
            } else {
                fixedItem.marks.put(uid, true);
            }

            // Writes only this user's entry, so other users' marks stay.
            Task<Void> markTask = db.a("qbanklist").a(fixedItem.questionId)
                    .update("marks." + uid, fixedItem.marks.containsKey(uid) ? true : FieldValue.delete());
            markTask.addOnSuccessListener(aVoid -> Log.d("finds", "[QBase]marks updated!"));
            markTask.addOnFailureListener(e -> Log.w("finds", "Error updating document", e));
        });

        upButton.setOnClickListener(view -> {
            // At index 0 the button does nothing. Going back only works within the current batch.
            if (currentIndex > 0) {
                currentIndex--;
                if (mode == 1) {
                    skipCount++;
                }
                Question question1 = questions.get(currentIndex);
                String qidShort = question1.questionId;
                String questionId = qidShort.substring(qidShort.length() - 5);
                questionIdView.setText(questionId);
                likeIcon.setImageResource(question1.likes.containsKey(uid)
                        ? R.drawable.ic_like_black_24px
                        : R.drawable.ic_like_white);
                numView.setText(String.valueOf(question1.like_number));
                titleView.setText(question1.question);
                photoView.setVisibility(View.GONE);
                if (question1.photoUrl != null) {
                    photoView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.icon_blank);
                    Glide.with(photoView.getContext())
                            .load(question1.photoUrl)
                            .apply(options)
                            .into(photoView);
                }
                answers[1].setText(question1.option_a);
                answers[2].setText(question1.option_b);
                answers[3].setText(question1.option_c);
                answers[4].setText(question1.option_d);
                // Alternating grey and white stripes are the neutral look. They clear the right
                // and wrong colours left by the check button.
                answers[1].setBackgroundResource(R.color.colorGrey);
                answers[2].setBackgroundResource(R.color.colorWhite);
                answers[3].setBackgroundResource(R.color.colorGrey);
                answers[4].setBackgroundResource(R.color.colorWhite);
                resultView.setText(question1.explanation);
                resultView.setVisibility(View.INVISIBLE);
                commentButton.setText(String.format(getResources().getString(R.string.comment_number), question1.comment_number));
                markButton.setBackgroundResource(question1.marks.containsKey(uid)
                        ? R.drawable.btn_check_on
                        : R.drawable.btn_check_on_disable);
                // clearCheck makes the group report that nothing is checked. The check-change
                // listener then finds no checked button, so selectedAnswer keeps its old value.
                answerGroup.clearCheck();
            }
        });


        commentButton.setOnClickListener(view -> {
            Intent intent = new Intent(QuestionBaseActivity.this, CommentActivity.class);
            String qid = questions.get(currentIndex).questionId;
            intent.putExtra("key_question_id", qid);
            Log.d("finds", "要传进去的ID：" + qid);
            startActivity(intent);
        });


        checkButton.setOnClickListener(view -> {
            // The stripes are reset first so that pressing check twice after changing the choice
            // does not leave an old wrong-answer colour behind.
            answers[1].setBackgroundResource(R.color.colorGrey);
            answers[2].setBackgroundResource(R.color.colorWhite);
            answers[3].setBackgroundResource(R.color.colorGrey);
            answers[4].setBackgroundResource(R.color.colorWhite);
            answers[questions.get(currentIndex).rightanswer].setBackgroundResource(R.color.select_right);
            // The loop only finds out whether any option is checked. If none is, only the right
            // answer is coloured. Otherwise selectedAnswer, set by the group listener, is compared
            // with rightanswer.
            for (int i = 1; i < 5; i++) {
                if (!answers[i].isChecked()) {
                    continue;
                }
                if (questions.get(currentIndex).rightanswer != selectedAnswer) {
                    answers[selectedAnswer].setBackgroundResource(R.color.select_error);
                }
                break;
            }
            resultView.setVisibility(View.VISIBLE);
        });

        downButton.setOnClickListener(view -> {
            // Within the batch, the user moves to the next question. On the last index, the else
            // branch offers to load the next batch.
            if (currentIndex < questionCount - 1) {
                if ((mode == 1)) {
                    // The current question is scored only when the user has not stepped back.
                    // Otherwise this step pays off one back-step instead.
                    if (skipCount <= 0) {
                        answeredCount++;
                        for (int i = 1; i < 5; i++) {
                            if (answers[i].isChecked()) {
                                if (questions.get(currentIndex).rightanswer == selectedAnswer) {
                                    correctCount++;
                                }
                                break;
                            }
                        }
                        Question questionp = questions.get(currentIndex);
                        Log.d("finds","[QBase]Write the status of the current question number to the local database:" + questionp.questionId);
                        // Progress is saved on every scored step, together with the id of the
                        // question just answered.
                        userDatabase.saveProgress(chapterId, answeredCount, correctCount, questionp.qbank_name, questionp.questionId);
                    } else {
                        skipCount--;
                    }
                }
                currentIndex++;
                // The ad check runs after the increment, so it fires on arrival at indexes 9, 18,
                // 27 and so on. Because currentIndex restarts at 0 for each batch, the count also
                // restarts with each batch.
                if (currentIndex % 9 == 0) {
                    //显示插屏广告
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("finds", "[QBase]The interstitial wasn't loaded yet.");
                    }
                }
                Question question2 = questions.get(currentIndex);
                String qidAfter = question2.questionId;
                String getNumber = qidAfter.substring(qidAfter.length() - 5);
                questionIdView.setText(getNumber);
                likeIcon.setImageResource(question2.likes.containsKey(uid)
                        ? R.drawable.ic_like_black_24px
                        : R.drawable.ic_like_white);
                numView.setText(String.valueOf(question2.like_number));
                titleView.setText(question2.question);
                photoView.setVisibility(View.GONE);
                if (question2.photoUrl != null) {
                    photoView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.icon_blank);
                    Glide.with(photoView.getContext())
                            .load(question2.photoUrl)
                            .apply(options)
                            .into(photoView);
                }
                answers[1].setText(question2.option_a);
                answers[2].setText(question2.option_b);
                answers[3].setText(question2.option_c);
                answers[4].setText(question2.option_d);
                answers[1].setBackgroundResource(R.color.colorGrey);
                answers[2].setBackgroundResource(R.color.colorWhite);
                answers[3].setBackgroundResource(R.color.colorGrey);
                answers[4].setBackgroundResource(R.color.colorWhite);
                resultView.setText(question2.explanation);
                resultView.setVisibility(View.INVISIBLE);
                commentButton.setText(String.format(getResources().getString(R.string.comment_number), question2.comment_number));
                markButton.setBackgroundResource(question2.marks.containsKey(uid)
                        ? R.drawable.btn_check_on
                        : R.drawable.btn_check_on_disable);
                answerGroup.clearCheck();
            } else {
                Log.d("finds", "[QBase]the last question");
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(QuestionBaseActivity.this);
                builder.setTitle(R.string.message);
                builder.setMessage(R.string.dialogue_go_on);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The last question of the batch is scored here, as the down button scores the others.
                    if (mode == 1 && skipCount <= 0) {
                        answeredCount++;
                        Question questionp = questions.get(currentIndex);
                        // Uses the group's checked id rather than the loop the down button uses.
                        // With nothing checked, the question counts as answered but not correct.
                        if (answerGroup.getCheckedRadioButtonId() != View.NO_ID && questionp.rightanswer == selectedAnswer) {
                            correctCount++;
                        }
                        userDatabase.saveProgress(chapterId, answeredCount, correctCount, questionp.qbank_name, questionp.questionId);
                    }
                    // The index is reset before the next batch loads, because loadQuestions and
                    // showQuestion start at currentIndex. Disabling both buttons stops navigation
                    // on the old list until showQuestion enables them again.
                    currentIndex = 0;
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    loadFromSnapshot(last);
                });
                // Cancel leaves the user on the last question with no state changed.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }

        });
        answerGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // Stores the 1-to-4 position of the checked option. The listener's own id argument is
            // not used.
            for (int j = 1; j < 5; j++) {
                if (answers[j].isChecked()) {
                    selectedAnswer = j;
                    break;
                }
            }
        });
    }

    /**
     * Receives the last document of the finished batch once the user accepts the dialog. By then
     * currentIndex is 0 and both navigation buttons are disabled.
     */
    public abstract void loadFromSnapshot(DocumentSnapshot last);

}
