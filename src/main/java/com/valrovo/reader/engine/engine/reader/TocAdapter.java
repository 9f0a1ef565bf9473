/*
 * RecyclerView adapter over a flat list of table-of-contents rows. TocViewHolder inserts and
 * removes entries in items as nodes expand and collapse, so the list always holds the rows
 * currently shown.
 */
package com.valrovo.reader.engine.engine.reader;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.util.ArrayList;

final class TocAdapter extends RecyclerView.Adapter {

	final TocFragment fragment;
	
	ArrayList<TocEntry> items;

	public TocAdapter(TocFragment f, ArrayList<TocEntry> items) {
		fragment = f;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i) {
		((TocViewHolder) itemHolder).bind(items.get(i) , i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
		View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.toc_row, vg, false);
		// Each holder keeps this adapter so it can reach the fragment and the shared items list.
		return new TocViewHolder(this, v);
	}

}
