package com.evdanex.Activities;

/** Holds the board id that PapersActivity asks the web service for when SplashActivity.check is set. */
public class BoardsActivity {
    public static String boardID;
}
