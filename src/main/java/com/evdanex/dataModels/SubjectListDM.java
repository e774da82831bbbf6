/*
 * A subject's id, name and picture url, plus its local picture path and downloaded flag; only the
 * last two change after construction.
 */
package com.evdanex.dataModels;

import java.io.Serializable;

/** A subject of the list; handed to the bottom sheet in a Bundle. */
public class SubjectListDM implements Serializable {
    private String id;
    private String name;
    /**
     * Address of the subject's picture; CustomDialogClass saves it as the subject's id plus
     * ".png".
     */
    private String url;
    private String imagePath;
    /**
     * Stored as 1 or 0 in the downloaded column; together with imagePath it is what
     * updateSubjectTable writes back.
     */
    private boolean boolDownloadImage;

    public SubjectListDM() {
    }

    public SubjectListDM(String id, String name, String url, String imagePath, boolean boolDownloadImage) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.imagePath = imagePath;
        this.boolDownloadImage = boolDownloadImage;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isBoolDownloadImage() {
        return boolDownloadImage;
    }

    public void setBoolDownloadImage(boolean boolDownloadImage) {
        this.boolDownloadImage = boolDownloadImage;
    }
}
