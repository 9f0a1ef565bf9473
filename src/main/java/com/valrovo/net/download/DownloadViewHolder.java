/*
 * Holds one row's views and switches them between three looks. setProgress shows a running
 * download with a pause icon. setState shows a stopped one with a play icon and error or pause
 * text. reset shows a finished one, with the toggle hidden and the open button shown. bind stores
 * the task id and position, then starts the row in the stopped look with no bytes.
 */
package com.valrovo.net.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

/**
 * A row of the download manager (layout listitem_downloadmanager): title, description, progress, state text and
 * the start/pause, open and remove buttons.
 */
public final class DownloadViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both taskId and position are set only by bind.
     */
    int taskId;
    int position;
    final ImageView toggleButton;
    final View openButton;
    final View removeButton;
    final TextView titleView;
    final TextView descriptionView;
    final ProgressBar progressBar;
    final TextView statusView;

    DownloadViewHolder(View view) {
        super(view);
        toggleButton = (ImageView) view.findViewById(R.id.imageView2);
        openButton = view.findViewById(R.id.button1);
        removeButton = view.findViewById(R.id.remove);
        titleView = (TextView) view.findViewById(R.id.title);
        descriptionView = (TextView) view.findViewById(R.id.desc);
        progressBar = (ProgressBar) view.findViewById(R.id.progressHorizental);
        statusView = (TextView) view.findViewById(R.id.downloaded_bytes);
    }

    static void refreshAll() {
        // each holder is updated by its own task's events; there is nothing to do for all of them
    }

    final void bind(int id, int position) {
        this.taskId = id;
        this.position = position;
        // A recycled row drops the previous task's progress and shows zero bytes in the paused
        // look.
        setState(0, 0, 0);
    }

    private void showBytes(long soFar, long total) {
        progressBar.setMax(100);
        // The percentage is computed in long before the cast. For example, 5242880 of 20971520
        // bytes gives 25. An unknown total of 0 gives 0 and empty text.
        progressBar.setProgress(total > 0 ? (int) (soFar * 100 / total) : 0);
        // 1048576 bytes is one MB, so 5242880 of 20971520 shows "5.00/20.00 MB". The default
        // locale formats the digits.
        statusView.setText(total > 0 ? String.format("%.2f/%.2f MB", soFar / 1048576f, total / 1048576f) : "");
    }

    /** Downloading. */
    final void setProgress(long soFar, long total) {
        showBytes(soFar, total);
        showRunning();
    }

    /** Not downloading: status -1 is an error, -2 a pause. */
    final void setState(int status, long soFar, long total) {
        showBytes(soFar, total);
        // Error and pause text replace the byte count. Any other status keeps it.
        if (status == FileDownloadStatus.error) {
            statusView.setText(R.string.download_state_error);
        }
        if (status == FileDownloadStatus.paused) {
            statusView.setText(R.string.download_state_paused);
        }
        showPaused();
    }

    /** Downloaded. */
    final void reset() {
        // A maximum of 1 with progress 1 fills the bar whatever the byte counts were.
        progressBar.setMax(1);
        progressBar.setProgress(1);
        statusView.setText(R.string.download_state_completed);
        showCompleted();
    }

    final void showCompleted() {
        toggleButton.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
    }

    final void showRunning() {
        toggleButton.setVisibility(View.VISIBLE);
        toggleButton.setImageResource(R.drawable.ic_pause_black_24dp);
        openButton.setVisibility(View.GONE);
    }

    final void showPaused() {
        toggleButton.setVisibility(View.VISIBLE);
        toggleButton.setImageResource(R.drawable.ic_play_black_24dp);
        openButton.setVisibility(View.GONE);
    }
}
