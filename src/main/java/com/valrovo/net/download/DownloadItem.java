package com.valrovo.net.download;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One download of the download manager. type: 0 = book, 1 = dictionary, 2 = audio file of a book.
 * saveName is the content id (book number, dictionary id, resource id), subtitle its version;
 * for an audio file the description is the book number.
 */
public final class DownloadItem {
    private final int id;
    private final String url;
    private final String path;
    private final String title;
    private final String description;
    private final String saveName;
    private final String subtitle;
    public final int type;
    /** The installed book, found by isReadable(). */
    public BookEntry resource;

    DownloadItem(int id, String url, String path, String title, String description, String saveName, String subtitle, int type) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.title = title;
        this.description = description;
        this.saveName = saveName;
        this.subtitle = subtitle;
        this.type = type;
    }

    static DownloadItem fromJson(JSONObject json) throws JSONException {
        return new DownloadItem(json.getInt("id"), json.getString("url"), json.getString("path"), json.optString("title"),
            json.optString("description"), json.optString("saveName"), json.optString("subtitle"), json.getInt("type"));
    }

    final JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("url", url).put("path", path).put("title", title)
            .put("description", description).put("saveName", saveName).put("subtitle", subtitle).put("type", type);
    }

    public final int getId() {
        return id;
    }

    public final int getDownloadId() {
        return id;
    }

    public final String getUrl() {
        return url;
    }

    public final String getPath() {
        return path;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getSaveName() {
        return saveName;
    }

    public final String getContentId() {
        return saveName;
    }

    public final String getKey() {
        return saveName;
    }

    public final String getResourceId() {
        return saveName;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getBookId() {
        return description;
    }

    /**
     * Whether the downloaded book is installed (then resource is that book).
     */
    public final boolean isReadable() {
        resource = DatabaseHelper.getDefaultInstance().getBookByNumber(saveName);
        return resource != null;
    }

    @Override
    public final String toString() {
        return "[DownloadItem] " + id + " type " + type + " " + saveName + " " + url + " -> " + path;
    }
}
