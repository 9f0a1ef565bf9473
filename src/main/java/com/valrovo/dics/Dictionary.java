package com.valrovo.dics;

import java.util.ArrayList;

public final class Dictionary {
    public String name;
    public boolean active;
    public String description;
    public int version;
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

    public Dictionary(Dictionary2 dictionary2) {
        this.name = dictionary2.name;
        description = dictionary2.description;
        dictId = dictionary2.id;
        this.primaryLang = dictionary2.primaryLang;
        this.secondaryLang = dictionary2.secondaryLang;
        this.version = dictionary2.version;
        state = 2;
        active = dictionary2.active;
        tags = dictionary2.tags;
    }

    public Dictionary(org.json.JSONObject json) throws org.json.JSONException {
        name = json.getString("name");
        description = json.getString("desc");
        dictId = json.getInt("id");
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
