package com.evdanex.DataStructures;

/** A past paper: its id, name and path (a url, or a local file offline). */
public class PastPapersListDS {
    private String id;
    private String name;
    private String path;

    public PastPapersListDS(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
