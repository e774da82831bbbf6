package com.evdanex.DataStructures;

/** A stored subject on the offline screen. */
public class SubjectsDS {
    private final int id;
    private final String name;

    public SubjectsDS(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
