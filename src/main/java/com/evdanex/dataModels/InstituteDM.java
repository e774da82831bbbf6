/*
 * A board's id and name, read from the service and stored per class in the boards table.
 */
package com.evdanex.dataModels;

/** An examination board. */
public class InstituteDM {
    private String id;
    private String name;

    public InstituteDM(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
