/*
 * Feeds the download manager list from the DownloadHolder manager's items and keeps each row's
 * state in step with FileDownloader. All three buttons of every row share one click listener and
 * are tagged with their holder, so the listener can find the row's item. downloadListener receives
 * task events and looks rows up through the task tag and task id. Binding also registers each
 * holder with the manager under its task id.
 */
package com.valrovo.net.download;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;

final class DownloadListAdapter extends RecyclerView.Adapter {
    /**
     * Shared with DownloadManagerV2Activity, which registers it with the manager, and with
     * ItemClickListener, which passes it to restarted downloads.
     */
    com.liulishuo.filedownloader.FileDownloadListener downloadListener;
    private View.OnClickListener clickListener;
    AppCompatActivity host;

    public DownloadListAdapter(AppCompatActivity activity) {
        super();
        downloadListener = new AdapterDownloadListener(this);

        clickListener = new ItemClickListener(this);

        host = activity;
    }

    @Override
    public final int getItemCount() {
        return DownloadHolder.manager.getCount();
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        final DownloadItem item = DownloadHolder.manager.getItem(position);
        viewHolder.bind(item.getId(), position);

        // Tags are set again on each bind because recycled holders move between positions.
        viewHolder.toggleButton.setTag(viewHolder);
        viewHolder.openButton.setTag(viewHolder);
        viewHolder.removeButton.setTag(viewHolder);

        viewHolder.titleView.setText(Html.fromHtml(item.getTitle()));
        viewHolder.descriptionView.setText(Html.fromHtml(item.getDescription()));
        DownloadHolder.manager.bindHolder(viewHolder.taskId, viewHolder);
        // Without a connected download service only the texts are set, and the row keeps whatever
        // state it had.
        if (FileDownloader.getImpl().isServiceConnected()) {
            int status = FileDownloader.getImpl()
                .getStatus(item.getId(), item.getPath());

            // Active states show byte progress taken from DownloadManager.
            if (status == FileDownloadStatus.pending ||
                status == FileDownloadStatus.started ||
                status == FileDownloadStatus.connected) {
                final long sofar = DownloadManager.getDownloadedBytes(item.getId());
                final long total = DownloadManager.getTotalBytes(item.getId());
                viewHolder.setProgress(sofar, total);
            } else {
                // the file or its temporary download file is on disk
                boolean isCompleted = new File(item.getPath()).exists() || new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(item.getPath())).exists();

                // If neither the file nor its temp file is on disk, the raw status is shown with
                // zero bytes. A completed status with a file present resets the row. Otherwise the
                // progress or state is shown with the stored byte counts.
                if (!isCompleted) {
                    viewHolder.setState(status, 0, 0);
                } else if (status == FileDownloadStatus.completed) {
                    viewHolder.reset();
                } else {
                    if (status == FileDownloadStatus.progress) {
                        final long sofar = DownloadManager.getDownloadedBytes(item.getId());
                        final long total = DownloadManager.getTotalBytes(item.getId());
                        viewHolder.setProgress(sofar, total);

                    } else {
                        final long sofar = DownloadManager.getDownloadedBytes(item.getId());
                        final long total = DownloadManager.getTotalBytes(item.getId());
                        viewHolder.setState(status, sofar, total);
                    }

                }

            }
        }


    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DownloadViewHolder viewHolder = new DownloadViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.listitem_downloadmanager, parent, false));


        // Listeners are attached once per created holder. The tags set in onBindViewHolder tell
        // the shared listener which row was clicked.
        viewHolder.removeButton.setOnClickListener(this.clickListener);
        viewHolder.toggleButton.setOnClickListener(this.clickListener);
        viewHolder.openButton.setOnClickListener(this.clickListener);


        return viewHolder;
    }


}
