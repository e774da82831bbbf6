package com.evdanex.utils;

public class Constants {
    /** A preference that was never saved reads as this, so the screens' != null checks find it missing. */
    public static final String NULL = null;
    /** The web API; the system property "pastpapers.api" points the app at another server. */
    public static final String API_URL = System.getProperty("pastpapers.api", "http://api.pastpapers.example/API/");
}
