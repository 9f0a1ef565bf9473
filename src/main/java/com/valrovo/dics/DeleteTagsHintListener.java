/*
 * Long-press handler that shows a short toast naming the delete-tags action. Returning true
 * consumes the long press, so the view does not also treat it as a click.
 */
package com.valrovo.dics;

import android.view.View;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class DeleteTagsHintListener implements View.OnLongClickListener {

    final DictionaryListFragment fragment;

    DeleteTagsHintListener(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        Toast.makeText(v.getContext(), R.string.delete_tags, Toast.LENGTH_SHORT).show();
        return true;
    }
}
