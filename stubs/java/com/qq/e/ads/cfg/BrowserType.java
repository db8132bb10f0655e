// Stand-in for the GDT ad SDK (not served by any registry): where a clicked ad's page opens.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Inner, Sys
}
