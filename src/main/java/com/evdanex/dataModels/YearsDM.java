/*
 * A year label with its GroupsDM, filled by Gson; ordering compares the year strings.
 */
package com.evdanex.dataModels;

import java.util.List;

/** A year and its past papers; ordered by year. */
public class YearsDM implements Comparable<YearsDM> {
    private String year;
    private List<GroupsDM> groups;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<GroupsDM> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsDM> groups) {
        this.groups = groups;
    }

    @Override
    public int compareTo(YearsDM other) {
        // This is plain string order, so "2019" sorts before "2020" but "999" sorts after "2020";
        // a null year throws.
        return year.compareTo(other.year);
    }
}
