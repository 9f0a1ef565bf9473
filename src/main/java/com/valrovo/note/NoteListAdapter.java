/*
 * Feeds a draggable list in which each ListItem is either a label row (view type 0) or a note row
 * (view type 1). Label rows show name, note count and a folder icon; note rows show title,
 * plain-text summary, an optional checkbox and status marks. setItems recounts labels before
 * handing over the list, and note numbering relies on that count. Stable ids keep label and note
 * ids in separate ranges, and setEditMode rebinds every row and reports the change to the
 * listener.
 */
package com.valrovo.note;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.account.UserSession;
import com.valrovo.books.BookListListener;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.util.HtmlUtils;
import com.valrovo.util.NumberFormatter;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.List;

public final class NoteListAdapter extends DragItemAdapter<ListItem, NoteViewHolder> {

    BookListListener listener;
    private final int layoutId;
    int flagId;
    Activity activity;
    private boolean editMode;
    private int labelCount;
    /**
     * 0 shows the flag mark on note rows, 1 shows it on label rows.
     */
    private int viewMode;
    int labelId;
    /**
     * Fixed when the adapter is built, from whether a user session is logged in.
     */
    private final boolean showUnreadBadge;
    private final DisplayMetrics displayMetrics;
    /**
     * Read from a preference that defaults to true.
     */
    private final boolean showRowNumber;


    public NoteListAdapter(int layoutId, final Activity context, int labelId) {
        super(false);
        this.layoutId = layoutId;
        this.flagId = R.id.flag;

        this.activity = context;
        this.labelId = labelId;

        // Stable ids rely on getItemId giving each item a value that does not change.
        this.setHasStableIds(true);
        showUnreadBadge = new UserSession(MyApplication.appContext).isLoggedIn();
        displayMetrics = context.getResources().getDisplayMetrics();
        this.showRowNumber = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notes_show_row_number", true);
    }

    public void setListener(BookListListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the current items stay; the count is updated before the new list
     * is set so rebinding sees the new count.
     */
    public void setItems(ArrayList<ListItem> noteList) {
        if (noteList == null) {
            return;
        }
        updateLabelCount(noteList);
        setItemList(noteList);
    }

    /**
     * A full rebind is needed because checkboxes and folder icons change on every visible row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onStateChanged(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Decided by the label field, while updateLabelCount reads the isLabel flag; both must agree
     * for row numbers to line up.
     */
    public boolean isLabel(int position) {
        return mItemList.get(position).label != null;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }


    /**
     * Label ids count down from Integer.MAX_VALUE, so label 5 becomes 2147483642 while notes keep
     * their own ids.
     */
    @Override
    public long getItemId(int position) {
        if (isLabel(position)) {
            return Integer.MAX_VALUE - mItemList.get(position).label.id;
        }
        return mItemList.get(position).note.id;
    }


    @Override
    public int getItemCount() {
        return mItemList != null ? mItemList.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        if (isLabel(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        bindNoteViewHolder(holder, position);
    }

    /**
     * The drag adapter's binding runs first, then the row is filled by view type.
     */
    private void bindNoteViewHolder(NoteViewHolder holder, int position) {
        String text;
        String label;
        super.onBindViewHolder(holder, position);
        holder.setPosition(position);

        if (getItemViewType(position) == 1) {
            NoteItem noteItem = mItemList.get(position).note;

            label = noteItem.title;
            if (showRowNumber) {
                // Label count is subtracted so notes are numbered from 1 after any labels. With 3
                // labels, the note at position 3 shows "1- ".
                String rowNumber = NumberFormatter.format(position + 1 - labelCount);

                label = rowNumber + "- " + (label == null ? "" : label);
            }
            // Titles are rendered as HTML, and a null title becomes an empty string.
            holder.titleView.setText(Html.fromHtml(label == null ? "" : label));
            text = HtmlUtils.htmlToText(noteItem.content);
            holder.summaryView.setText(text);
            holder.flagView.setVisibility(viewMode == 0 ? View.VISIBLE : View.GONE);
            if (editMode) {
                // The listener is removed before setChecked so restoring a recycled row's state
                // does not fire a change.
                holder.checkBox.setOnCheckChangeListener(null);
                holder.checkBox.setChecked(mItemList.get(position).checked);
                holder.checkBox.setOnCheckChangeListener(holder.checkListener);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Notes with order 1 get a gray background and never show the flag, overriding the
            // viewMode choice above.
            if (noteItem.order == 1) {
                holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.gray_light_2));
                holder.flagView.setVisibility(View.GONE);
            } else {
                holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.flagView.setVisibility(viewMode == 0 ? View.VISIBLE : View.GONE);
            }

            holder.itemView.setTag(noteItem);
            // INVISIBLE keeps the summary's space, so rows stay the same height.
            if (TextUtils.isEmpty(noteItem.content)) {
                holder.summaryView.setVisibility(View.INVISIBLE);
            } else {
                holder.summaryView.setVisibility(View.VISIBLE);
            }

            // Shown only to a logged-in user, and only for notes without a label id above 0.
            if (noteItem.labelId <= 0 && showUnreadBadge) {
                holder.syncButton.setVisibility(View.VISIBLE);
            } else {
                holder.syncButton.setVisibility(View.GONE);
            }
        }

        if (getItemViewType(position) == 0) {
            Label label1 = mItemList.get(position).label;
            holder.countView.setText(DigitConverter.convert("" + label1.noteCount));
            holder.countView.setVisibility(label1.noteCount == 0 ? View.GONE : View.VISIBLE);
            String s = label1.name;
            // Labels of type 1 get a small colored suffix with the last-seen string, added as
            // HTML.
            if (label1.type == 1) {
                s += " <small><small><font color='#0d47a1'>" + activity.getString(R.string.last_seen) + "</font></small></small> ";
            }
            if (showRowNumber) {
                // Labels are numbered from their raw position, so they count from 1.
                s = NumberFormatter.format(position + 1) + "- " + s;
            }
            holder.nameView.setText(Html.fromHtml(s));
            holder.folderView.setImageDrawable(ContextCompat.getDrawable(activity, editMode ? R.drawable.ic_open_in_browser_white_24dp : R.drawable.ic_folder_open_black_24dp));
            holder.flagView.setVisibility(viewMode == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Label rows always use the grid label layout; note rows use the layout passed to the
     * constructor.
     */
    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_grid, parent, false);
            return new NoteViewHolder(this, view, viewType);
        }

        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new NoteViewHolder(this, view, viewType);
    }

    /**
     * Starts from 0 each time, so a null list leaves the count at 0.
     */
    void updateLabelCount(List<ListItem> noteItems) {
        labelCount = 0;
        if (noteItems == null) {
            return;
        }
        for (ListItem noteItem : noteItems) {
            if (noteItem.isLabel) {
                labelCount++;
            }
        }
    }
}
