/*
 * A plain holder with public, changeable fields and no checks; any field may be null.
 */
package com.ixdetro.polymers.ads.platform.selfad;

/**
 * One self-served ad: texts, images and the page a click opens.
 */
public class SelfDataRef {

    public String title;
    public String desc;
    public String imgUrl;
    public String iconUrl;
    public String link;
}
