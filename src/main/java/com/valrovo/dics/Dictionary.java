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

    public Dictionary(org.a.c json) throws org.a.b_2 {
        name = json.g("name");
        description = json.g("desc");
        dictId = json.c("id");
        if (json.h("url"))
            url = json.g("url");
        if (json.h("size"))
            size = json.g("size");
        primaryLang = json.g("primaryLang");
        secondaryLang = json.g("secondaryLang");
        version = json.c("version");
        state = 3;
        active = false;
    }

}
