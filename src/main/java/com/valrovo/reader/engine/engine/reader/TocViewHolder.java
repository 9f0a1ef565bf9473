/*
 * Binds one table-of-contents row and handles taps on it. A leaf (kind 0) returns its start and
 * depth to the calling activity and finishes it. A node loads its children once on an io thread,
 * then each later tap opens or closes them. Opening and closing splice the children into or out of
 * the adapter's flat items list right after the node, recursing to restore or close sub-nodes, and
 * end with notifyDataSetChanged.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.engine.ReaderSettings;
import com.valrovo.util.DimensionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class TocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	final TocAdapter adapter;
	
	/**
	 * Entry and adapter position from the last bind; position tells setChildrenExpanded where the
	 * children go.
	 */
	TocEntry item;
	int position;

	private final View rowLayout;
	private final TextView titleView;
	private final ImageView flagView;
	private final ImageView arrowView;
	private final ProgressBar progressBar;
	
	public TocViewHolder(TocAdapter t, View v) {
		super(v);
		this.adapter = t;
		titleView = (TextView) v.findViewById(R.id.title);
		arrowView = (ImageView) v.findViewById(R.id.arrow);
		flagView = (ImageView) v.findViewById(R.id.flag);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		rowLayout = v.findViewById(R.id.linearLayout1);
		rowLayout.setOnClickListener(this);
		

		ReaderSettings.applyFont(titleView);
	}

	public final void bind(TocEntry entry, int position) {

		this.item = entry;
		this.position = position;		
		titleView.setText(DigitConverter.localizeTitle(entry.title, adapter.fragment.bookInfo.lang));
		// INVISIBLE keeps the arrow's space on leaves; nodes hide the arrow fully while loading
		// and show the progress bar instead.
		arrowView.setVisibility(entry.kind == 0 ? View.INVISIBLE : View.VISIBLE);

		if (entry.kind > 0)
			arrowView.setVisibility(entry.loading ? View.GONE : View.VISIBLE);

		progressBar.setVisibility(entry.loading ? View.VISIBLE : View.GONE);
		flagView.setVisibility(entry.flagged ? View.VISIBLE : View.GONE);

		int padding = (int) DimensionUtils.dpToPx(8);
		
		// The right padding grows with depth: with p = 8dp, depth 2 gives 2*2*p = 32dp, while the
		// left padding stays at 2p = 16dp.
		titleView.setPadding(2 * padding, padding, entry.depth * 2 * padding , padding);
		
		// The arrow points down when the node is expanded and left when it is collapsed.
		arrowView.setImageDrawable(adapter.fragment.getResources().getDrawable(this.item.expanded ? R.drawable.ic_keyboard_arrow_down_black_24dp : R.drawable.ic_keyboard_arrow_left_black_24dp));
		
		// Depths 1 to 5 each have their own colour; any other depth, including 0, uses toc_type_6.
		int color = (this.item.depth == 1 ? R.color.toc_type_1 : (this.item.depth == 2 ? R.color.toc_type_2 : 
			(this.item.depth == 3 ? R.color.toc_type_3 : (this.item.depth == 4 ? R.color.toc_type_4 : (this.item.depth == 5 ? R.color.toc_type_5 : R.color.toc_type_6)))) );
		
		rowLayout.setBackgroundColor(adapter.fragment.getResources().getColor(color));

		
	}


	@Override
	public final void onClick(View v) {
		
		System.out.println(item);
		// setResult is called before finish, so the calling activity receives these extras.
		if (item.kind == 0) {
			Intent result = new Intent();

			result.putExtra("from_pages", true);
			result.putExtra("start", item.start);
			result.putExtra("header_type", item.depth);
			adapter.fragment.getActivity().setResult(Activity.RESULT_OK, result);

			adapter.fragment.getActivity().finish();
		} else {
			if (!item.childrenLoaded) {
				// childrenLoaded is set before the query, so taps during loading go to
				// setChildrenExpanded, which returns because children is still null.
				item.childrenLoaded = true;
				item.loading = true;

				// Redraws the row at once, so the progress bar shows while the query runs.
				adapter.notifyItemChanged(position);
				
				// load the nodes first
				Observable.create( new TocChildrenLoader(this))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
					.subscribe(new TocExpandHandler(this));

			} else
				setChildrenExpanded(!item.expanded, item, position, 0);
		}

	}
	
	
	/**
	 * Opens or closes an entry's children in adapter.items, at the entry's adapter position.
	 * expandState records why: 0 for a direct tap, 1 when reopened by a parent, 2 when closed by a
	 * parent's collapse.
	 */
	final void setChildrenExpanded(final boolean expand, final TocEntry item, final int adapterPosition, final int expandState) {
		
		// Does nothing while children are not loaded, and expandState is left unchanged in that
		// case.
		if (item.children == null)
			return; // no children.
		
		// Written before the no-change checks, so a repeated call still updates the state.
		item.expandState = expandState;
		

		if (item.expanded == true && expand == true)
			return; // no change.
		else if (item.expanded == false && expand == true) {
			// expand
			item.expanded = true;
			// Children go right after the node, so child j lands at adapterPosition + j + 1.
			adapter.items.addAll(adapterPosition + 1, item.children);
			
			// re-expand children that were open before the last collapse
			if (item.children != null) {
				// indexOffset adds the rows inserted by earlier reopened siblings: if child 0
				// reopens with 3 rows, child 1 sits 3 rows further down.
				int indexOffset = 0; // it may change on opening folders!
				for (int j = 0; j < item.children.size(); j++) {
					TocEntry subItem = item.children.get(j);
					if (subItem.expandState == 2) {
						int shown = adapter.items.size();
						// Passing 1 replaces the mark 2, so the child reopens again only after
						// another parent collapse.
						setChildrenExpanded(true, subItem,  adapterPosition + j + 1 + indexOffset, 1);
						// The growth in list size is the number of rows this sub-expansion
						// inserted.
						indexOffset += adapter.items.size() - shown;
					}
				}
			}
		}

		// After the expand branch, expanded and expand are both true, so neither branch here runs
		// and control goes straight to the notify.
		if (item.expanded == false && expand == false)
			return; // no change.
		else if (item.expanded == true && expand == false) {
			// collapse
			item.expanded = false;

			// collapse all children
			if (item.children != null)
				for (TocEntry e : item.children) {
					// Open sub-nodes are closed first with state 2, which removes their own rows
					// and marks them to reopen with this node.
					if (e.expanded)
						setChildrenExpanded(false, e, adapterPosition, 2);
				}

			// TocEntry does not override equals, so removeAll removes the child rows by identity.
			adapter.items.removeAll(item.children);
			
		}

		// A full refresh is used because rows may have been inserted or removed at several
		// positions.
		adapter.notifyDataSetChanged();
	}


}
