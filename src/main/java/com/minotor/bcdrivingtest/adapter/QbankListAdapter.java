/*
 * Builds rows for a question bank chooser ListView. Each row shows a QbankNameList's display name
 * and info text, reusing convertView when given and otherwise inflating listview_select.
 */
package com.minotor.bcdrivingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.minotor.bcdrivingtest.R;
import com.minotor.bcdrivingtest.model.QbankNameList;

import java.util.ArrayList;

public class QbankListAdapter extends ArrayAdapter<QbankNameList> {
    private LayoutInflater inflater;

    public QbankListAdapter(Context context, int layoutFileId, ArrayList<QbankNameList> items) {
        super(context, layoutFileId, items);
        inflater =  LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            // Inflating with a null parent means the root's layout_ attributes are not applied.
            rowView = inflater.inflate(R.layout.listview_select, null);
        }

        // A new holder is created and tagged on every call, but nothing in this class reads the
        // tag back.
        QbankViewHolder qbank = new QbankViewHolder();
        qbank.nameView = (TextView) rowView.findViewById(R.id.select_qbank_name);
        qbank.infoView = (TextView) rowView.findViewById(R.id.select_qbank_info);
        rowView.setTag(qbank);

        QbankNameList qbankNameList = getItem(position);
        qbank.nameView.setText(qbankNameList.qbankShowName);
        qbank.infoView.setText(qbankNameList.qbankInfo);
        return rowView;
    }

    private static class QbankViewHolder {
        TextView nameView;
        TextView infoView;
    }
}
