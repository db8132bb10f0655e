// Stand-in for the GDT ad SDK (not served by any registry): whether an app download asks first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
