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
    /**
     * The one setting for hosts: the system property "emoji.server" (e.g. http://127.0.0.1:8080),
     * when set, takes the place of every host below and of those the requests name themselves.
     */
    public static final String SERVER = System.getProperty("emoji.server");
    public static String HOST_MAIN = onServer("https://api.sample-host.example");
    public static String HOST_MAIN_V1 = onServer("https://api.sample-host.example/v1/");
    public static String SEARCH_HOME_MAIN = onServer("https://api.sample-host.example/v2/search/");
    public static String SHARE_HOST_MAIN = onServer("https://share.sample-host.example");
    public static String VIP_HOST_MAIN = onServer("https://vip.server.example");
    public static String FONT_HOST_MAIN = onServer("http://files.sample-bucket.example/fonts/");
    /** Absolute URLs of the search requests; BaseInterceptor sends them to SERVER when it is set. */
    public static final String SEARCH_BAG_URL = "https://service.sample-host.example/v2/search/bag";
    public static final String SEARCH_RESOURCE_URL = "https://search.service.example/v2/search/resource";
    public static final String SEARCH_HITS_URL = "https://search.service.example/v2/search/hits";
    /** WeChat's own OAuth URLs (format strings) that WxLoginTask calls; on SERVER when it is set. */
    public static final String WX_ACCESS_TOKEN_URL = onServer("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code");
    public static final String WX_USERINFO_URL = onServer("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN");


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

    /**
     * The url with its scheme and host replaced by SERVER, or unchanged when SERVER is not set.
     */
    public static String onServer(String url){
        return SERVER == null ? url : url.replaceFirst("^[a-z]+://[^/]+", SERVER);
    }

    public static void resetSession(String session){
        SESSION = session;
    }

    public static void resetLimit(int limit){
        LIMIT = limit;
    }
}
