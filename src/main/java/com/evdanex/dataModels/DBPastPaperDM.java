/*
 * Immutable copy of one past_papers row as DatabaseHandler reads it.
 */
package com.evdanex.dataModels;

/** A past paper row of the database. */
public class DBPastPaperDM {
    /**
     * image_url holds the page's web address and image_path holds its downloaded file.
     */
    private final String year, image_url, paper_id, past_paper_type, question_type, type_name, image_path;

    /**
     * Every parameter is a String, so only their order keeps each value in its field; it must
     * match the column order DatabaseHandler reads.
     */
    public DBPastPaperDM(String year, String image_url, String paper_id, String past_paper_type,
                         String question_type, String type_name, String image_path) {
        this.year = year;
        this.image_url = image_url;
        this.paper_id = paper_id;
        this.past_paper_type = past_paper_type;
        this.question_type = question_type;
        this.type_name = type_name;
        this.image_path = image_path;
    }

    public String getYear() {
        return year;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public String getPast_paper_type() {
        return past_paper_type;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getImage_path() {
        return image_path;
    }
}
