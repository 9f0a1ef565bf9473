/*
 * Empties a temp directory under the app's databases folder, then returns an Observable that runs
 * DictionaryInstaller on the I/O scheduler. The installed Dictionary is delivered on the main
 * thread.
 */
package com.valrovo.dics;

import com.valrovo.reader.MyApplication;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DictionaryLoader {

    public static Observable<Dictionary> installDictionary(String dictDb) {
        String destPath = MyApplication.appContext.getApplicationInfo().dataDir + "/databases/temp";
        String destinationDir = new File(destPath).getAbsolutePath();
        // listFiles returns null when the directory does not exist yet, and then there is nothing
        // to delete.
        File[] root = new File(destPath).listFiles();
        if (root != null)
            for (File f : root)
                f.delete();
        //noinspection ResultOfMethodCallIgnored
        new File(destPath).mkdir();
        // The cleanup above runs at call time, but the install itself only starts when the
        // Observable is subscribed.
        return Observable.create(new DictionaryInstaller(dictDb, destinationDir, destPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
