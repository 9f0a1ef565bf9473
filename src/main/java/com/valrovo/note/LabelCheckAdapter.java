package com.valrovo.note;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.util.List;

final class LabelCheckAdapter extends ArrayAdapter<Label> {
    final Activity activity;

    LabelCheckAdapter(Context context, List<Label> list, Activity activity) {
        super(context, R.layout.dialog_list_multichioce_item, R.id.md_title, list);
        this.activity = activity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        // New listeners are attached on every call because a recycled row view may now stand for a
        // different position.
        view.setOnTouchListener(new GestureBackListener(this, this.activity));
        TextView textView = (TextView) view.findViewById(R.id.md_title);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.md_control);
        textView.setText(getItem(i).path);
        view.setOnClickListener(new CheckToggleListener(this, i, checkBox));
        checkBox.setChecked(getItem(i).checked);
        return view;
    }
}
