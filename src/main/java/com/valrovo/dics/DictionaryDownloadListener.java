/*
 * Receives download callbacks and maps each task back to its row. DownloadManager resolves the
 * task id to a DownloadItem whose key holds the dictId, and the matching Dictionary's state is
 * updated before the adapter redraws. A successful download goes on to installation, whose result
 * arrives in DictionaryFetchSubscriber.
 */
package com.valrovo.dics;

import com.valrovo.net.download.DownloadItem;
import com.valrovo.net.download.DownloadManager;
import com.valrovo.net.download.DownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;

final class DictionaryDownloadListener extends DownloadListener<Dictionary> {

    final DictionaryAdapter adapter;

    DictionaryDownloadListener(DictionaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onProgress(BaseDownloadTask task, int progress, int total) {
        System.out.println("### Download Dic onProgress. task id = " + task.getId());
        // A dictionary not in the adapter at that moment, such as one hidden by the search filter,
        // gets no update.
        DownloadItem dItem = DownloadManager.getInstance().findByTaskId(task.getId());
        for (int i = 0; i < adapter.getCount(); i++) {
            final Dictionary dictionary = adapter.getItem(i);
            if (dictionary.dictId == Integer.parseInt(dItem.getKey())) {
                dictionary.state = 0;
                // The float cast avoids integer division. For example, 5242880 of 10485760 bytes
                // gives 50 and "5.00/10.00 MB".
                dictionary.downloadProgress = (int) (100 * (float) progress / (float) total);
                dictionary.downloadProgressText = String
                        .format("%.2f/%.2f MB",
                                progress * 1f / 1024 / 1024,
                                total * 1f / 1024 / 1024);
                adapter.notifyDataSetChanged();
                // Stops at the first row whose dictId matches the key.
                return;
            }
        }
    }

    @Override
    public final void onStopSuccessful(BaseDownloadTask task) {
        DownloadItem dItem = DownloadManager.getInstance().findByTaskId(task.getId());
        for (int i = 0; i < adapter.getCount(); i++) {
            final Dictionary dictionary = adapter.getItem(i);
            if (dictionary.dictId == Integer.parseInt(dItem.getKey())) {
                // State 1 shows the installing label while the file at the item's path is
                // installed on a background thread. The subscriber then moves the row to state 2.
                dictionary.state = 1;
                adapter.notifyDataSetChanged();
                DictionaryLoader.installDictionary(dItem.getPath())
                        .subscribe(new DictionaryFetchSubscriber(this, dictionary));
                return;
            }
        }
    }

    @Override
    public final void onStopUnSuccessful(BaseDownloadTask task) {
        System.out.println("### Download Dic onStopUnSuccessful. task id = " + task.getId());
        DownloadItem dItem = DownloadManager.getInstance().findByTaskId(task.getId());
        for (int i = 0; i < adapter.getCount(); i++) {
            final Dictionary dictionary = adapter.getItem(i);
            if (dictionary.dictId == Integer.parseInt(dItem.getKey())) {
                // A stopped or failed download puts the row back in state 3, which shows the
                // download button.
                dictionary.state = 3;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
