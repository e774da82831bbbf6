package com.evdanex.DataStructures;

import java.util.ArrayList;

/** What the offline screens share: the mode, the chosen board and subject, and the lists they show. */
public class StaticData {
    public static boolean offlinemode;
    public static boolean first;
    public static String boardId;
    public static String subjectID;
    public static String SubjectName;
    public static ArrayList<SubjectsDS> SubjectsList = new ArrayList<>();
    public static ArrayList<PapersDS> PapersList = new ArrayList<>();
    public static ArrayList<AllPapersDS> AllPapers = new ArrayList<>();
    public static WebData serviceCall;
}
