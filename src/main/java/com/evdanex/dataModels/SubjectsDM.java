/*
 * Gson's target for the subjects call: the list of subjects.
 */
package com.evdanex.dataModels;

import java.util.List;

public class SubjectsDM {
    private List<SubjectListDM> subjects;

    public List<SubjectListDM> getSubjects() {
        return subjects;
    }
}
