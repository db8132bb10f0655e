package com.ixdetro.polymers.ads.configs;

/**
 * Mutable holder pairing an app key and a sub key with an ADStyle position.
 */
public class ADOnlineConfig {

    public String subKey;
    public @ADStyle int adStyle;
    public String appKey;

}
