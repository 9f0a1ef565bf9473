/*
 * Confirm-button handler for deleting books. It takes every selected book out of the library list
 * and out of the fragment's item list, then starts a sync of the books table, updates the header's
 * item count, broadcasts that the list changed and leaves selection mode.
 */
package com.valrovo.books;

import android.content.DialogInterface;
import android.content.Intent;

import com.valrovo.reader.engine.LibraryList;
import com.valrovo.sync.BooksTable;
import com.valrovo.sync.SyncManager;

import java.util.Iterator;
import java.util.List;

final class ConfirmDeleteBooksListener implements DialogInterface.OnClickListener {
    final BookListDragableFragment owner;

    ConfirmDeleteBooksListener(BookListDragableFragment context) {
        this.owner = context;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Removing through the iterator avoids a ConcurrentModificationException during the walk.
        // Unselected items keep their order.
        List list = owner.adapter.getItemList();
        Iterator iterator = list.iterator();

        do {
            BookItem item;
            if (!iterator.hasNext()) {
                break;
            }

            item = (BookItem) iterator.next();
            if (item.selected) {
                LibraryList.getHandler(owner.getActivity()).setInList(item.bookId, false);
                iterator.remove();
            }
        } while (true);

        SyncManager.getInstance().startSyncFor(BooksTable.class.getName());
        // The count is read after removal. For example, five items with two selected leave three.
        owner.sizeHolder.setItemCount(owner.adapter.getItemList().size());
        owner.getActivity().sendBroadcast(new Intent("com.valrovo.action_change_book_list"));
        owner.adapter.setSelectionMode(false);
    }
}
