/*
 * Plain holder for six upload strings: token, url, small, big and static urls, and a file key. It
 * has no view binding. No field carries @SerializedName, so any Gson mapping needs keys that match
 * these snake_case field names exactly.
 */
package com.brasara.emoji.bean;

public class UploadEmojiBean extends BaseBean{
    private String token;
    private String url;
    private String small_url;
    private String big_url;
    /**
     * Named filekey without an underscore, unlike the url fields, so its JSON key must match that
     * spelling.
     */
    private String filekey;
    private String static_url;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
