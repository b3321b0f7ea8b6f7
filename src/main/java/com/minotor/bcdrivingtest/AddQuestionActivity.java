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

import androidx.appcompat.app.c_2;

import com.minotor.bcdrivingtest.model.Question;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.s;
import com.google.firebase.firestore.d0;
import com.google.firebase.firestore.f0;
import com.google.firebase.firestore.j;
import com.google.firebase.firestore.q;

import d.a.b.b.i.d_2;
import d.a.b.b.i.e_2;
import d.a.b.b.i.h_2;

import java.util.Locale;

public class AddQuestionActivity extends Drawer {
    public EditText questionInput;
    public EditText optionAInput;
    public EditText optionBInput;
    public EditText optionCInput;
    public EditText optionDInput;
    public EditText rightAnswerInput;
    public EditText explanationInput;
    private q firestore;

    public String qbankName;
    private FirebaseAuth firebaseAuth;


    @Override
    public String getSavedQbankName(){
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
            Toast.makeText(this, R.string.add_blank, Toast.LENGTH_LONG).show();
            return;
        }

        s user = firebaseAuth.b();
        // Only a signed-in user can add questions
        if (user != null) {
            // Get name, email, photo and uid of person from firebase
            String name = user.q();
            String email = user.r();
            Uri photoUrl = user.u();
            String uid = user.C();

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
            firestore.a("qbanklist").a("qbank_name", qbankName).a("valid", true).a("timestamp", d0.a_2.DESCENDING).a(1).a().a((d.a.b.b.i.c_2<f0>) task -> {
                if (task.e()) {
                    String lastDocumentId = null;
                    for (j document : task.b()) {
                        Log.d("finds", document.d() + " => " + document.b());
                        lastDocumentId = document.d();
                    }

                    String nextDocumentId = null;
                    if (lastDocumentId != null) {
                        int num = Integer.parseInt(lastDocumentId.substring(lastDocumentId.length() - 5));
                        ++num;
                        nextDocumentId = String.format(Locale.US,"%05d", num);
                    }

                    h_2<Void> aVoid = firestore.a("qbanklist").a(qbankName+nextDocumentId).a(questionObject.addToFirestoreMap());
                    aVoid.a((e_2<Void>) result -> {
                        c_2.a_2 builder = new c_2.a_2(AddQuestionActivity.this);
                        builder.b(R.string.add_success);
                        builder.a(R.string.add_continue);
                        builder.c(R.string.ok, (dialog, id) -> {
                            questionInput.setText("");
                            optionAInput.setText("");
                            optionBInput.setText("");
                            optionCInput.setText("");
                            optionDInput.setText("");
                            rightAnswerInput.setText("");
                            explanationInput.setText("");
                        });
                        builder.b(R.string.cancel,null);

                        builder.c();
                    });
                    aVoid.a((d_2) e -> {
                        Log.w("finds", "Error writing document", e);
                    });


                } else {
                    Log.w("finds", "Error getting documents.", task.a());
                }
            });

        }

    }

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

        firestore  = q.f();
        firebaseAuth = FirebaseAuth.getInstance();
        qbankName = getSavedQbankName();
    }
}
