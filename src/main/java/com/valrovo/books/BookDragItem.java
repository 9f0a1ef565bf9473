/*
 * Fills the floating view shown while a book row is dragged: the draglistview library calls
 * onBindDragView with the pressed row and the drag view, and the title, second text and cover are
 * copied over before the drag styling is applied.
 */
package com.valrovo.books;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.woxthebox.draglistview.DragItem;

final class BookDragItem extends DragItem {
/**
 * Kept from construction to resolve the green card color; the blue background is read from the
 * drag view's own resources.
 */
private Context context;

public BookDragItem(Context context, int layoutId) {
super(context, layoutId);
this.context = context;
}

@Override
public final void onBindDragView(View clickedView, View dragView) {
	// Rows whose layout lacks textView1 are skipped, leaving the drag view unfilled.
	if (clickedView.findViewById(R.id.textView1) == null)
		return;
CharSequence title = ((TextView)clickedView.findViewById(R.id.textView1)).getText();
CharSequence date = ((TextView)clickedView.findViewById(R.id.textView2)).getText();
((TextView) dragView.findViewById(R.id.textView1)).setText(title);
((TextView) dragView.findViewById(R.id.textView2)).setText(date);
((ImageView)dragView.findViewById(R.id.coverBook)).setImageDrawable(((ImageView) clickedView.findViewById(R.id.coverBook)).getDrawable());
	dragView.setBackgroundColor(dragView.getResources().getColor(R.color.blue));
	dragView.findViewById(R.id.check).setVisibility(View.GONE);
	dragView.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
	dragView.findViewById(R.id.cardView).setBackgroundColor(context.getResources()
		.getColor(R.color.green));
}
}
