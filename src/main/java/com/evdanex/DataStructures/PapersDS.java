/*
 * Pairs a year label with its past papers; YearsRecycler shows the year, and the list is kept as
 * given.
 */
package com.evdanex.DataStructures;

import java.util.List;

/** A year and its past papers. */
public class PapersDS {
    private String year;
    private List<PastPapersListDS> pastPapers;

    public PapersDS(String year, List<PastPapersListDS> pastPapers) {
        this.year = year;
        this.pastPapers = pastPapers;
    }

    public String getYear() {
        return year;
    }

    public List<PastPapersListDS> getPastPapers() {
        return pastPapers;
    }
}
