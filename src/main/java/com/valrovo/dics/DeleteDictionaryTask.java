package com.valrovo.dics;

import com.valrovo.net.download.DownloadItem;
import com.valrovo.net.download.DownloadManager;

import java.io.File;

import rx.Observable;

/**
 * Deletes a dictionary from the database and clears any associated downloads.
 */
final class DeleteDictionaryTask implements Observable.OnSubscribe {
    /**
     * Removes the dictionary's database file, its row and its download entries.
     */
    final Dictionary info;

    DeleteDictionaryTask(Dictionary info) {
        this.info = info;
    }

    @Override
    public final void call(final Object subscriberObject) {
        rx.Subscriber subscriber = (rx.Subscriber) subscriberObject;
        InstalledDictionary dict = DictionaryDao.getDictionaryById(this.info.dictId);
        // When no dictionary has this id, the subscriber receives no event at all.
        if (dict != null) {
            // Delete the database file from disk
            new File(dict.dbPath).delete();
            // Remove the dictionary record from the database
            DictionaryDao.deleteDictionary(this.info.dictId);
            subscriber.onCompleted();
            // Clear any downloads of this dictionary
            for (DownloadItem item : DownloadManager.getInstance().getItems()) {
                // Downloads match on type 1 and on a content id equal to dictId written as a
                // decimal string.
                if (item.type == 1 && item.getContentId().equals("" + this.info.dictId)) {
                    com.liulishuo.filedownloader.FileDownloader.getImpl().clear(item.getDownloadId(), item.getPath());
                    DownloadManager.getInstance().remove(item);
                }
            }
        }
    }
}
