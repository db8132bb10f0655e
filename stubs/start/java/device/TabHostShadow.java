package device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run the platform's own code. Robolectric's TabHost shadow fakes the tabs: it looks the
 * TabWidget up through the activity (so a TabHost still being inflated, as StickerEditView sets its tabs
 * up in onFinishInflate, gets none) and never switches the tab contents. Named in
 * src/test/resources/robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

    /** The tab specs run the platform's code too (Robolectric's keep indicator and content to themselves). */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
