/*
 * Dialog handler that removes the selected books. Each selected item is taken out of the library
 * list and then out of the adapter's list. After that, the books table is synced, the size
 * holder's count updated, a list-change broadcast sent and selection mode switched off.
 */
package com.valrovo.books;

import android.content.DialogInterface;
import android.content.Intent;

import com.valrovo.reader.engine.LibraryList;
import com.valrovo.sync.BooksTable;
import com.valrovo.sync.SyncManager;

import java.util.Iterator;
import java.util.List;

final class DeleteSelectedBooksListener implements DialogInterface.OnClickListener {
    final BookListDragableFragment outer;

    DeleteSelectedBooksListener(BookListDragableFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        List list = outer.adapter.getItemList();
        // Removal goes through the iterator, so walking and deleting in one pass does not throw
        // ConcurrentModificationException.
        Iterator iterator = list.iterator();

        do {
            BookItem item;
            if (!iterator.hasNext()) {
                break;
            }

            item = (BookItem) iterator.next();
            if (item.selected) {
                LibraryList.getHandler(outer.getActivity()).setInList(item.bookId, false);
                iterator.remove();
            }
        } while (true);

        SyncManager.getInstance().startSyncFor(BooksTable.class.getName());
        // The count is taken after the loop. Four items with one selected give three.
        outer.sizeHolder.setItemCount(outer.adapter.getItemList().size());
        outer.getActivity().sendBroadcast(new Intent("com.valrovo.action_change_book_list"));
        outer.adapter.setSelectionMode(false);
    }
}
