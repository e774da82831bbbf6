/*
 * Gson's target for the board list that the institutes call returns.
 */
package com.evdanex.dataModels;

import java.util.List;

public class InstituteListDM {
    private List<InstituteDM> institute;

    public List<InstituteDM> getInstitute() {
        return institute;
    }
}
