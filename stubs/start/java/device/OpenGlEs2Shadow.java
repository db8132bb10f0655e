/*
 * Unlike a real device, whose ConfigurationInfo reports its GPU's actual OpenGL ES version, this
 * shadow reports at least 2.0 (0x20000, the major version in the upper 16 bits) on any host.
 */
package device;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The stand-in device supports OpenGL ES 2.0, as every phone the app runs on does (GPUImage checks it
 * before it builds its views); Robolectric's own answer is version 0. Nothing is drawn through OpenGL
 * here. Named in src/test/resources/robolectric.properties.
 */
@Implements(ActivityManager.class)
public class OpenGlEs2Shadow extends ShadowActivityManager {

    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = super.getDeviceConfigurationInfo();
        if (info.reqGlEsVersion < 0x20000) {
            info.reqGlEsVersion = 0x20000;
        }
        return info;
    }
}
