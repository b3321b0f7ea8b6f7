/*
 * Collects a multiple-choice question from seven text fields and stores it in Firestore for the
 * question bank saved in preferences. onCreate binds the fields, gets the Firestore and auth
 * instances and reads the bank name once. add_question validates the input, then runs a
 * timestamp-descending query filtered with qbank_name and valid. It takes the last returned
 * document id, derives the next five-digit suffix and writes the question under bank name plus
 * suffix. After the write, a dialog offers to clear the form; clearInput does the same reset.
 */
package com.minotor.bcdrivingtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.minotor.bcdrivingtest.model.Question;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.Locale;

public class AddQuestionActivity extends Drawer {
    public EditText questionInput;
    public EditText optionAInput;
    public EditText optionBInput;
    public EditText optionCInput;
    public EditText optionDInput;
    public EditText rightAnswerInput;
    public EditText explanationInput;
    private FirebaseFirestore firestore;

    public String qbankName;
    private FirebaseAuth firebaseAuth;


    @Override
    public String getSavedQbankName(){
        // Returns an empty string when no bank name has been saved under "userdata", so qbankName
        // is then "" and new document ids reduce to the bare five-digit suffix.
        SharedPreferences settings=getSharedPreferences("userdata",Context.MODE_PRIVATE);
        return settings.getString("qbankName","");
    }


    public void add_question(View view) {

        String question = questionInput.getText().toString();
        String option_a = optionAInput.getText().toString();
        String option_b = optionBInput.getText().toString();
        String option_c = optionCInput.getText().toString();
        String option_d = optionDInput.getText().toString();
        String answer = rightAnswerInput.getText().toString();
        String explanation = explanationInput.getText().toString();

        // Print values
        Log.d("finds", "question:" + question +
                ",option_a:" + option_a +
                ",option_b:" + option_b +
                ",option_c:" + option_c +
                ",option_d:" + option_d +
                ",answer:" + answer +
                ",explanation:" + explanation);

        // Check if all fields are filled
        if (question.length() == 0 ||
                option_a.length() == 0 ||
                option_b.length() == 0 ||
                option_c.length() == 0 ||
                option_d.length() == 0 ||
                answer.length() == 0 ||
                explanation.length() == 0) {
            // Any one empty field, including explanation, stops the save here, and nothing is sent
            // to Firestore.
            Toast.makeText(this, R.string.add_blank, Toast.LENGTH_LONG).show();
            return;
        }

        // With no signed-in user the method ends without any message, because the uid is needed as
        // the question's first constructor argument.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // Only a signed-in user can add questions
        if (user != null) {
            // Get name, email, photo and uid of person from firebase
            String name = user.getDisplayName();
            String email = user.getEmail();
            Uri photoUrl = user.getPhotoUrl();
            String uid = user.getUid();

            // Print values
            Log.d("finds", "userName:" + name +
                    ",userEmail:" + email +
                    ",userPhoto:" + photoUrl +
                    ",userId:" + uid);

            int int_answer = Integer.parseInt(answer);
            // Build the question object
            Question questionObject = new Question(uid,
                    question,
                    option_a,
                    option_b,
                    option_c,
                    option_d,
                    int_answer,
                    explanation, qbankName);
            questionObject.valid = true;

            // Get the latest valid question of this bank to derive the next document id
            firestore.a("qbanklist").a("qbank_name", qbankName).a("valid", true).orderBy("timestamp", Query.Direction.DESCENDING).a(1).get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // Only the id of the last document in the result is kept. With no results it
                    // stays null, and numbering starts at 00001.
                    String lastDocumentId = null;
                    for (DocumentSnapshot document : task.getResult()) {
                        Log.d("finds", document.getId() + " => " + document.getData());
                        lastDocumentId = document.getId();
                    }

                    // The first question of a bank is number 00001
                    String nextDocumentId = "00001";
                    if (lastDocumentId != null) {
                        int num;
                        try {
                            // The last five characters are the counter: for "Signs00042" num
                            // becomes 42. An id shorter than five characters throws
                            // IndexOutOfBoundsException, which is caught below.
                            num = Integer.parseInt(lastDocumentId.substring(lastDocumentId.length() - 5));
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            Log.w("finds", "No number at the end of " + lastDocumentId, e);
                            Toast.makeText(AddQuestionActivity.this, R.string.add_failed, Toast.LENGTH_LONG).show();
                            // For an id without a numeric suffix the question is not written and
                            // the user sees add_failed instead.
                            return;
                        }
                        ++num;
                        // Locale.US keeps ASCII digits whatever the device locale, and
                        // zero-padding turns 42 + 1 into "00043".
                        nextDocumentId = String.format(Locale.US,"%05d", num);
                    }

                    // The key joins bank name and suffix with no separator, e.g. "Signs" + "00043"
                    // = "Signs00043". This is the form the suffix parsing above reads back.
                    Task<Void> writeTask = firestore.a("qbanklist").a(qbankName+nextDocumentId).set(questionObject.addToFirestoreMap());
                    // The dialog is built only after the write succeeds, so on failure the inputs
                    // keep their text for another try.
                    writeTask.addOnSuccessListener(result -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddQuestionActivity.this);
                        builder.setTitle(R.string.add_success);
                        builder.setMessage(R.string.add_continue);
                        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                            questionInput.setText("");
                            optionAInput.setText("");
                            optionBInput.setText("");
                            optionCInput.setText("");
                            optionDInput.setText("");
                            rightAnswerInput.setText("");
                            explanationInput.setText("");
                        });
                        // Cancel passes a null listener, so it only dismisses the dialog and
                        // leaves the entered text in place.
                        builder.setNegativeButton(R.string.cancel,null);

                        builder.show();
                    });
                    writeTask.addOnFailureListener(e -> {
                        Log.w("finds", "Error writing document", e);
                        Toast.makeText(AddQuestionActivity.this, R.string.add_failed, Toast.LENGTH_LONG).show();
                    });


                } else {
                    // A failed lookup is only logged. No toast is shown and no question is
                    // written.
                    Log.w("finds", "Error getting documents.", task.getException());
                }
            });

        }

    }

    /**
     * Same reset as the dialog's OK button, but without any write.
     */
    public void clearInput(View view) {
        questionInput.setText("");
        optionAInput.setText("");
        optionBInput.setText("");
        optionCInput.setText("");
        optionDInput.setText("");
        rightAnswerInput.setText("");
        explanationInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question);
        initNavigation();

        Button addButton = (Button) findViewById(R.id.addquestion);
        questionInput = (EditText) findViewById(R.id.question_add);
        optionAInput = (EditText) findViewById(R.id.option_a);
        optionBInput = (EditText) findViewById(R.id.option_b);
        optionCInput = (EditText) findViewById(R.id.option_c);
        optionDInput = (EditText) findViewById(R.id.option_d);
        rightAnswerInput = (EditText) findViewById(R.id.rightanwer);
        explanationInput = (EditText) findViewById(R.id.explain);

        firestore  = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        // qbankName is read once per creation, so a bank name saved later is not used until the
        // activity is created again.
        qbankName = getSavedQbankName();
    }
}
