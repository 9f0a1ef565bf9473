package com.valrovo.books;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

public class BookListDragableFragment$GridAutoFitLayoutManager extends GridLayoutManager
{
    private int columnWidth;
    private boolean needsSpanUpdate;

    private static int resolveColumnWidth(Context context, int columnWidth) {
        int resolvedWidth;
        if (columnWidth <= 0) {
            resolvedWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, context.getResources().getDisplayMetrics());
        }
        else {
            resolvedWidth = columnWidth;
        }
        return resolvedWidth;
    }

    private void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != this.columnWidth) {
            this.columnWidth = newColumnWidth;
            this.needsSpanUpdate = true;
        }
    }

    // Recomputes the span count from the available width (or height) before laying out children
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = this.getWidth();
        int height = this.getHeight();
        if (this.needsSpanUpdate && this.columnWidth > 0 && width > 0 && height > 0) {
            int totalLength;
            if (this.getOrientation() == 1) {
                totalLength = width - this.getPaddingRight() - this.getPaddingLeft();
            }
            else {
                totalLength = height - this.getPaddingTop() - this.getPaddingBottom();
            }
            int spanCount = Math.max(1, totalLength / this.columnWidth);
            this.setSpanCount(spanCount);
            this.needsSpanUpdate = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public BookListDragableFragment$GridAutoFitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.needsSpanUpdate = true;
        this.setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    public BookListDragableFragment$GridAutoFitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        this.needsSpanUpdate = true;
        this.setColumnWidth(resolveColumnWidth(context, columnWidth));
    }
}
