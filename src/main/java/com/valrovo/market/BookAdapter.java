/*
 * Lists BookItem rows in a RecyclerView, using view type 0 for "BookList" items (full book rows)
 * and 1 for everything else (compact rows), both inflated from the same layout. Every holder
 * shares one click listener for its action label. One DownloadStatusListener, registered with
 * DownloadManager at construction, keeps each item's downloadStatus in step with running
 * downloads. Listeners change row state stored on the items themselves (downloadStatus,
 * installedId, favorite) and then call notifyDataSetChanged, so binding only reads that state.
 * refreshDownloadStates rebuilds the download part of it from the manager in one pass.
 */
package com.valrovo.market;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.download.DownloadItem;
import com.valrovo.net.download.DownloadManager;
import com.valrovo.reader.gui.logic.BookItem;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;

public final class BookAdapter extends RecyclerView.Adapter {
    private String source;

    /**
     * This is the same list object the caller passed in, and the download listener searches it by
     * book number.
     */
    ArrayList<BookItem> books;

    FragmentActivity activity;

    DownloadStatusListener downloadListener;

    View.OnClickListener itemClickListener;

    public BookAdapter(final ArrayList<BookItem> books, final FragmentActivity activity, final String source) {
        // Both listeners hold this adapter, so they are created once here and shared by every
        // holder instead of being made per row.
        this.downloadListener = new DownloadStatusListener(this);
        this.itemClickListener = new AdapterItemClickListener(this);
        this.books = books;
        this.activity = activity;
        this.source = source;
        // From here on, download events for any task reach this adapter's listener, which ignores
        // ids that match no listed book.
        DownloadManager.getInstance().addListener(this.downloadListener);
    }

    /**
     * Every item is first reset to 0 so that books with no download left end up idle, and then
     * each known download is reclassified by its FileDownloader status. setDownloadStatus(false)
     * also resets installedId to -1, so a stopped download makes the next bind query the database
     * again.
     */
    public final void refreshDownloadStates() {
        for (int i = 0; i < this.books.size(); ++i) {
            this.books.get(i).downloadStatus = 0;
        }
        final List<DownloadItem> downloads = DownloadManager.getInstance().getDownloads();
        for (int i = 0; i < downloads.size(); ++i) {
            final DownloadItem downloadItem = downloads.get(i);
            final byte status = FileDownloader.getImpl().getStatus(downloadItem.getId(), downloadItem.getPath());
            System.out.println("### refresh listener " + downloadItem + " status = " + (int) status);
            // pending, started, connected and progress count as a running download
            if (status != FileDownloadStatus.pending) {
                if (status != FileDownloadStatus.started) {
                    if (status != FileDownloadStatus.connected) {
                        if (status != FileDownloadStatus.progress) {
                            this.downloadListener.setDownloadStatus(false, downloadItem.getId());
                            continue;
                        }
                    }
                }
            }
            this.downloadListener.setDownloadStatus(true, downloadItem.getId());
        }
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.books.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        // Prefixing "" turns a null type into "null", so a null type gives view type 1 instead of
        // throwing.
        if ("BookList".equals("" + this.books.get(position).type)) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((BookViewHolder) holder).bind(this.books.get(position), position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType tells the holder whether to show author, info and cover, and whether to pad the
        // title.
        return new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_list_horiz, parent, false), this.activity, viewType, this.source, this.itemClickListener, this);
    }
}
