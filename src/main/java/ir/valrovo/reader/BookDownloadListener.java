/*
 * Holds the ScrollingActivity that started the download and writes straight into its actionButton
 * and its methods. That activity's downloading flag is cleared only when one of these callbacks
 * leads to refresh.
 */
package ir.valrovo.reader;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.valrovo.net.download.DownloadListener;
import com.valrovo.reader.gui.logic.BookInstaller;

import java.io.File;

// The details page's download: shows its progress, installs the finished file, then (as after a failure) refreshes the page.
final class BookDownloadListener extends DownloadListener<Object> implements Runnable {
    final ScrollingActivity activity;

    BookDownloadListener(ScrollingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        activity.showProgress(soFarBytes, totalBytes);
    }

    @Override
    public final void onStopSuccessful(BaseDownloadTask task) {
        activity.actionButton.setText(R.string.installing);
        // The listener is passed for both trailing arguments. As a Runnable, its run refreshes the
        // page once the installer calls it.
        BookInstaller.install(new File(task.getTargetFilePath()), activity.getApplicationContext(), this, this);
    }

    @Override
    public final void onStopUnSuccessful(BaseDownloadTask task) {
        activity.refresh();
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
