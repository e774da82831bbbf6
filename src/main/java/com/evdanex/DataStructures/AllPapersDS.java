/*
 * Immutable record of one stored past paper for the offline screens, built by SplashActivity from
 * a database row.
 */
package com.evdanex.DataStructures;

/** A stored past paper on the offline screen; its path is the local image file. */
public class AllPapersDS {
    /**
     * The subject's id as the int parsed in SplashActivity, the same number its SubjectsDS holds.
     */
    private final int subjectID;
    /**
     * pastPaperName is filled from the row's type name.
     */
    private final String year, pastPaperID, pastPaperName, pastPaperPath;

    public AllPapersDS(int subjectID, String year, String pastPaperID, String pastPaperName, String pastPaperPath) {
        this.subjectID = subjectID;
        this.year = year;
        this.pastPaperID = pastPaperID;
        this.pastPaperName = pastPaperName;
        this.pastPaperPath = pastPaperPath;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getYear() {
        return year;
    }

    public String getPastPaperID() {
        return pastPaperID;
    }

    public String getPastPaperName() {
        return pastPaperName;
    }

    public String getPastPaperPath() {
        return pastPaperPath;
    }
}
