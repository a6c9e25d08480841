package com.valvarel.model;

/**
 * The app's configuration from the server.
 */
public class AppConfig {

    public SearchTerm defaultSearchTerm;

    /**
     * The search box's default: its hint, and what an empty search opens or searches for.
     */
    public static class SearchTerm {
        public String displayKey;
        public String targetUrl;
        public String realKey;
    }
}
