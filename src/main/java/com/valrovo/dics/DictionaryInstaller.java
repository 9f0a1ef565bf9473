/*
 * Installs a dictionary package as an RxJava OnSubscribe. It extracts the 7z archive, reads
 * info.json from extractDir and copies the other extracted file into a per-version folder under
 * the app's databases directory. It then records the dictionary and its tags in the shared
 * database. On success it emits the Dictionary once and completes. If an equal or newer version is
 * already installed, it completes without emitting. Extraction errors reported by the callback,
 * and exceptions in the steps below, both reach onError.
 */
package com.valrovo.dics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.book.FileUtils;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.hzy.lib7z.Z7Extractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;

/**
 * Installs or upgrades a dictionary package from an archive.
 */
final class DictionaryInstaller implements Observable.OnSubscribe {
    final String outputDir;
    final String archivePath;
    final String extractDir;

    DictionaryInstaller(String archivePath, String outputDir, String extractDir) {
        this.archivePath = archivePath;
        this.outputDir = outputDir;
        this.extractDir = extractDir;
    }

    /**
     * Extracts the archive, reads its metadata, and registers (or upgrades) the dictionary.
     */
    @Override
    public final void call(final Object subscriberObject) {
        rx.Subscriber subscriber = (rx.Subscriber) subscriberObject;
        // The steps below read extractDir right after this call returns, so the extracted files
        // must already be on disk by then.
        Z7Extractor.extractFile(archivePath, outputDir, new ExtractCallbackListener(this, subscriber));
        try {
            // Read the extracted info.json metadata
            byte[] infoBytes = FileUtils.readBytes(new File(extractDir, "info.json").getAbsolutePath());
            String infoJson = new String(infoBytes, "UTF-8");
            org.json.JSONObject jsonObject = new org.json.JSONObject(infoJson);
            final Dictionary dictionary = new Dictionary(jsonObject);
            // Find the database file in the extract directory
            String[] files = new File(extractDir).list();
            // If extractDir is not a directory, list() returns null. The resulting exception is
            // caught below and sent to onError.
            int fileCount = files.length;
            String dbFileName = "";
            int i = 0;
            // Every name other than info.json overwrites dbFileName, so with several data files
            // the last one listed wins. File.list gives no guaranteed order.
            while (i < fileCount) {
                String fileName = files[i];
                if (!fileName.equalsIgnoreCase("info.json")) {
                    dbFileName = fileName;
                }
                i++;
            }
            String databasesDir = MyApplication.context.getApplicationInfo().dataDir + "/databases/";
            // For example, dictId 5, name "Fa" and version 3 give databases/5-Fa-v3. Each version
            // therefore gets its own folder.
            String targetDir = databasesDir
                + dictionary.dictId + "-" + dictionary.name + "-v" + dictionary.version;
            String databasesBase = new File(databasesDir).getCanonicalPath() + File.separator;
            // Canonical paths resolve "..", so a name or file name that climbs out of the
            // databases directory fails this prefix test and ends in onError.
            if (!new File(targetDir, dbFileName).getCanonicalPath().startsWith(databasesBase)) {
                throw new IOException("Invalid dictionary location: " + targetDir);
            }
            // Put the database file into the app's databases directory
            org.apache.commons.io.FileUtils.copyFile(new File(extractDir, dbFileName), new File(targetDir, dbFileName));
            // Removing the extracted files matters because the scan above takes any non-info.json
            // file. A leftover file from this install could be picked up by a later one.
            new File(extractDir, dbFileName).delete();
            new File(extractDir, "info.json").delete();
            // Check for existing dictionary / older version
            InstalledDictionary existingDict = DictionaryDao.getDictionaryById(dictionary.dictId);
            // The copy has already happened at this point, so a skipped older or equal package
            // still leaves its file under targetDir.
            if (existingDict != null && existingDict.version >= dictionary.version) {
                subscriber.onCompleted();
                return;
            }
            if (existingDict != null) {
                // The old row is removed before the insert because the new row reuses the same _id
                // (the dictId). The old version's database file is not deleted here.
                DictionaryDao.deleteDictionary(existingDict.id);
            }
            File dbFile = new File(targetDir, dbFileName);
            SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", Integer.valueOf(dictionary.dictId));
            values.put("name", dictionary.name);
            values.put("desc", dictionary.description);
            values.put("primaryLang", dictionary.primaryLang);
            values.put("secondaryLang", dictionary.secondaryLang);
            values.put("version", Integer.valueOf(dictionary.version));
            values.put("db_path", dbFile.getAbsolutePath());
            values.put("active", Boolean.valueOf(true));
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is then
            // used for the tag links.
            int insertedId = (int) database.insert("dictionaries", null, values);
            dictionary.active = true;
            dictionary.tags = new ArrayList<>();
            // Tag errors are only logged, so the dictionary is still emitted with whatever tags
            // were added before the failure.
            try {
                if (jsonObject.has("tags")) {
                    org.json.JSONArray tagsArray = jsonObject.getJSONArray("tags");
                    for (int tagIndex = 0; tagIndex < tagsArray.length(); tagIndex++) {
                        // Names are normalized before lookup, so two spellings that normalize to
                        // the same text share one dic_tags row.
                        String tagName = TextNormalizer.toPersianLoose(tagsArray.getString(tagIndex));
                        int tagId = Tag.getOrInsertTagId(tagName);
                        Tag tag = Tag.getTagById(tagId);
                        dictionary.tags.add(tag);
                        DictionaryTagLink.linkTagToDictionary(insertedId, tagId);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            subscriber.onNext(dictionary);
            subscriber.onCompleted();
        } catch (Exception ex) {
            ex.printStackTrace();
            subscriber.onError(ex);
        }
    }
}
