/*
 * Lets the user choose a question bank and filter the list by category. onCreate builds a fixed
 * list of eight banks, shows it through a QbankListAdapter and displays any bank name already
 * saved in the "userdata" preferences. Tapping a row saves that bank's qbankName under
 * "qbankName", where Drawer.getSavedQbankName and the quiz screens read it. Each filter button
 * rebuilds filteredQbanks, installs a new adapter on it and rebinds the row listener, so row
 * positions index the list currently on screen.
 */
package com.minotor.bcdrivingtest;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.bcdrivingtest.adapter.QbankListAdapter;
import com.minotor.bcdrivingtest.model.QbankNameList;

import java.util.ArrayList;

public class SelectQbankActivity extends Drawer {
    private ListView qbankListView;
    private TextView selectedQbankView;

    /**
     * Every bank known to this screen, built once in onCreate. The filters read it but never
     * change it.
     */
    ArrayList<QbankNameList> allQbanks;
    /**
     * The list behind the current adapter once a filter button has been used. After resetFilter it
     * is the same object as allQbanks.
     */
    ArrayList<QbankNameList> filteredQbanks;


    /**
     * An exact, case-sensitive match on qbankCategory. Each call builds a fresh list, so an
     * earlier adapter keeps its own list.
     */
    private void filterByCategory(String category) {
        //get the filtered qbank name list
        filteredQbanks = new ArrayList<>();
        for (QbankNameList qbanknamelist : allQbanks) {
            if (qbanknamelist.qbankCategory.equals(category)) {
                filteredQbanks.add(qbanknamelist);
            }
        }
        // The log reads element 0, so the category must match at least one bank. With the list
        // from onCreate, "Computer" matches seven banks and "Trivia" matches one.
        Log.d("finds", "category filter_values:" + filteredQbanks.get(0).qbankName);
    }

    public void filterComputer() {
        filterByCategory("Computer");
    }

    public void filterTrivia() {
        filterByCategory("Trivia");
    }

    public void resetFilter() {
        // Shares the list instead of copying it.
        filteredQbanks = allQbanks;
        Log.d("finds", "filter_values:" + filteredQbanks.get(0).qbankName);
    }

    /**
     * Replaces the listener set in onCreate so that position indexes filteredQbanks. Without it,
     * tapping row 0 of the Computer view would save allQbanks.get(0), which is canada_trivia,
     * instead of MOFF.
     */
    public void bindItemClick() {
        qbankListView.setOnItemClickListener(

                (parent, view, position, id) -> {

                    SharedPreferences pref = getSharedPreferences("userdata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("qbankName", filteredQbanks.get(position).qbankName);
                    // apply writes to disk in the background, but the in-memory preferences
                    // already hold the value, so the read on the next line sees the new name.
                    editor.apply();
                    String qbankName = getSharedPreferences("userdata", MODE_PRIVATE).getString("qbankName", "");
                    // The label is refreshed from the stored value; a row with an empty qbankName
                    // would leave the label unchanged.
                    if (qbankName.length() != 0) {
                        selectedQbankView.setText(qbankName);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_qbank);

        initNavigation();

        selectedQbankView = (TextView) findViewById(R.id.selected_qbank);
        qbankListView = (ListView) findViewById(R.id.select_qbank_listview);
        Button btnSelectAll = findViewById(R.id.button_select_all);
        Button btnSelectComputer = findViewById(R.id.button_select_computer);
        Button btnSelectTrivia = findViewById(R.id.button_select_trivia);

        allQbanks = new ArrayList<>();
        // The last argument is the value filterByCategory compares against, either "Trivia" or
        // "Computer".
        allQbanks.add(new QbankNameList("canada_trivia", "Canada Trivia",
                "This app aims to help people to avoid embarrassment when doing a small talk with Canadian.", "Trivia"));
        allQbanks.add(new QbankNameList("MOFF", "MOFF", "", "Computer"));
        allQbanks.add(new QbankNameList("70-473_", "70-473", "", "Computer"));
        allQbanks.add(new QbankNameList("210-060_", "210-060", "", "Computer"));
        allQbanks.add(new QbankNameList("PMP", "PMP", "", "Computer"));
        allQbanks.add(new QbankNameList("CISSP", "CISSP", "", "Computer"));
        allQbanks.add(new QbankNameList("SY0-401_", "SY0-401", "", "Computer"));
        allQbanks.add(new QbankNameList("morf", "MORF", "M_o_R Foundation Certificate in Risk Management gives professionals essential background knowledge about the management of risk. ", "Computer"));


        QbankListAdapter adapter = new QbankListAdapter(this, R.layout.listview_select,
                allQbanks);
        qbankListView.setAdapter(adapter);
        // This listener indexes allQbanks, which lines up with the adapter only until a filter
        // button calls bindItemClick.
        qbankListView.setOnItemClickListener(
                (parent, view, position, id) -> {

                    SharedPreferences pref = getSharedPreferences("userdata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("qbankName", allQbanks.get(position).qbankName);
                    editor.apply();
                    String qbankName = getSharedPreferences("userdata", MODE_PRIVATE).getString("qbankName", "");
                    if (qbankName.length() != 0) {
                        selectedQbankView.setText(qbankName);
                    }
                }
        );

        // Shows the stored choice on entry; with nothing stored, the label keeps its layout text.
        String qbankName = getSharedPreferences("userdata", MODE_PRIVATE).getString("qbankName", "");
        if (qbankName.length() != 0) {
            selectedQbankView.setText(qbankName);
        }

        // Each button builds a new adapter instead of updating the old one, then rebinds clicks so
        // the listener reads the list just installed.
        btnSelectAll.setOnClickListener(v -> {
            resetFilter();
            QbankListAdapter filteredadapter = new QbankListAdapter(this, R.layout.listview_select,
                    filteredQbanks);
            qbankListView.setAdapter(filteredadapter);
            bindItemClick();
        });

        btnSelectComputer.setOnClickListener(v -> {
            filterComputer();
            QbankListAdapter filteredadapter = new QbankListAdapter(this, R.layout.listview_select,
                    filteredQbanks);
            qbankListView.setAdapter(filteredadapter);
            bindItemClick();
        });

        btnSelectTrivia.setOnClickListener(v -> {
            filterTrivia();
            QbankListAdapter filteredadapter = new QbankListAdapter(this, R.layout.listview_select,
                    filteredQbanks);
            qbankListView.setAdapter(filteredadapter);
            bindItemClick();
        });
    }

}
