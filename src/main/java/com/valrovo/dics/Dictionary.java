/*
 * Mutable list-row model for one dictionary, built from an installed record or from a catalogue
 * JSON entry. The adapter and download listeners change its state, progress and active fields in
 * place.
 */
package com.valrovo.dics;

import java.util.ArrayList;

public final class Dictionary {
    public String name;
    public boolean active;
    public String description;
    public int version;
    /**
     * Drives the row layout in DictionaryAdapter: 0 shows download progress, 1 the installing
     * label, 2 the switch and menu, 3 only the download button.
     */
    public int state;
    public String primaryLang;
    public String secondaryLang;
    public String downloadProgressText;
    public int downloadProgress;
    public String size;

    public String url;
    public ArrayList<Tag> tags;
    public int dictId;
    public boolean checked;

    public Dictionary(InstalledDictionary installed) {
        this.name = installed.name;
        description = installed.description;
        dictId = installed.id;
        this.primaryLang = installed.primaryLang;
        this.secondaryLang = installed.secondaryLang;
        this.version = installed.version;
        // Installed records start in state 2, with their stored active flag and tags.
        state = 2;
        active = installed.active;
        tags = installed.tags;
    }

    public Dictionary(org.json.JSONObject json) throws org.json.JSONException {
        name = json.getString("name");
        description = json.getString("desc");
        dictId = json.getInt("id");
        // url and size stay null when absent; the other keys are required and throw JSONException
        // if missing.
        if (json.has("url"))
            url = json.getString("url");
        if (json.has("size"))
            size = json.getString("size");
        primaryLang = json.getString("primaryLang");
        secondaryLang = json.getString("secondaryLang");
        version = json.getInt("version");
        state = 3;
        active = false;
    }

}
