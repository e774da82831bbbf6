/*
 * Gson's target for the past paper groups call: its list of years.
 */
package com.evdanex.dataModels;

import java.util.List;

public class PastPaperGroupsDM {
    private List<YearsDM> years;

    public List<YearsDM> getYears() {
        return years;
    }
}
