package com.ixdetro.polymers.ads.configs;

/**
 * Wraps a platform name string; GDT and SELF are the names defined here.
 */
public class ADPlatform {

    public final String platform;

    public static final String GDT = "gdt";
    public static final String SELF = "self";

    public ADPlatform(String platform) {
        this.platform = platform;
    }

}
