package com.brasara.emoji.util.http;

/**
 * Mutable statics are read at call time, except where a singleton has already copied them at
 * creation.
 */
public class HttpConfig {
    public static final int MAX_RETRIES = 3;
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 10;
    public static final String UAKEY = "User-Agent";
    public static final String SESSIONKEY = "X-Transmission-Session-Id";
    public static final String LIMIT_KEY = "limit";
    public static final String SKIP_KEY = "skip";

    public static String SESSION = "";
    public static String UA = "";
    public static int LIMIT = 32;
    public static String HOST_MAIN = "https://api.sample-host.example";
    public static String HOST_MAIN_V1 = "https://api.sample-host.example/v1/";
    public static String SEARCH_HOME_MAIN = "https://api.sample-host.example/v2/search/";
    public static String SHARE_HOST_MAIN = "https://share.sample-host.example";


    public static String CACHE_FILE_DIR = "";
    public static String CACHE_FILE_NAME = "cache_file";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the int product fits without overflow.
     */
    public static long CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Must run before OKHttpClientFactory is first touched, because the cache directory is read
     * only when its client is created.
     */
    public static void config(String ua, String session, String cacheDir){
        UA = ua;
        SESSION = session;
        CACHE_FILE_DIR = cacheDir;
    }

    public static void resetSession(String session){
        SESSION = session;
    }

    public static void resetLimit(int limit){
        LIMIT = limit;
    }
}
