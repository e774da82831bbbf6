package com.evdanex.DataStructures;

import java.util.List;

/** The web service's answer: years with their past papers. */
public class WebData {
    public List<PapersDS> Papers;
}
