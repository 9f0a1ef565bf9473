/*
 * Array adapter for the label picker dialog. Each row shows a label's path and a checkbox
 * mirroring its checked flag; taps go to LabelCheckClickListener, and left or right swipes act as
 * a back press in the given activity.
 */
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

final class LabelListAdapter extends ArrayAdapter<Label> {
    final Activity activity;
    final boolean multiChoice;

    LabelListAdapter(final Context context, final List objects, final Activity activity, final boolean multiChoice) {
        super(context, R.layout.dialog_list_multichioce_item, R.id.md_title, objects);
        this.activity = activity;
        this.multiChoice = multiChoice;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The superclass inflates or reuses the row and fills md_title from the item's toString,
        // which is overwritten with the path below.
        final View view = super.getView(position, convertView, parent);
        view.setOnTouchListener(new TouchBackListener(this, this.activity));
        final TextView textView = (TextView) view.findViewById(R.id.md_title);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.md_control);
        textView.setText(this.getItem(position).path);
        // Listeners are attached again on every bind because a recycled row would otherwise keep
        // the position of its earlier item.
        view.setOnClickListener(new LabelCheckClickListener(this, position, checkBox));
        checkBox.setChecked(this.getItem(position).checked);
        return view;
    }
}
