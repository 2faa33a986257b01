/*
 * Builds each API address from one base URL; the tabs' URLs differ only in the query after
 * "api.php?".
 */
package com.example.util;

public class Constant {

    /**
     * The app's server. The JVM system property server.url points runs and tests at another one.
     */
    private static final String API_URL = System.getProperty("server.url", "http://localhost:8080") + "/api.php?";

    /**
     * These are fixed when Constant first loads, so server.url must be set before then; a later
     * change is not seen. Further parameters must be added with a leading &.
     */
    public static final String HOME_URL = API_URL + "home";
    public static final String CATEGORY_URLLiveTv = API_URL + "section=livetv";
    public static final String CATEGORY_URLMovie = API_URL + "section=movie";
    public static final String CATEGORY_URLLiveRadio = API_URL + "section=radio";
    public static final String CATEGORY_URLMusic = API_URL + "section=music";
    public static final String CATEGORY_URLSerial = API_URL + "section=serial";
    public static final String CATEGORY_URLmp3 = API_URL + "section=mp3";
}
