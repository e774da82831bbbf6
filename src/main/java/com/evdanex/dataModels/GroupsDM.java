/*
 * One paper of a year as the past paper service returns it, later given the local path of its
 * saved page.
 */
package com.evdanex.dataModels;

/** One past paper of a year: its page's url (imageName) and, once downloaded, the local file. */
public class GroupsDM {
    /**
     * Gson fills these fields by name from the service's JSON, so a renamed field stops being
     * filled.
     */
    private String imageName;
    private String pastPaperId;
    private String pastPaperType;
    private String questionType;
    private String typeName;
    /**
     * Null until CustomDialogClass saves the page; DatabaseHandler stores this field as image_path
     * and imageName as image_url.
     */
    private String imagePath;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getPastPaperId() {
        return pastPaperId;
    }

    public void setPastPaperId(String pastPaperId) {
        this.pastPaperId = pastPaperId;
    }

    public String getPastPaperType() {
        return pastPaperType;
    }

    public void setPastPaperType(String pastPaperType) {
        this.pastPaperType = pastPaperType;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
