// Stand-in for the app's back end, start-up part: the online-config values of the update check,
// the red packet and the rings page, and the feedback the feedback stand-in sends.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StartupConfig {

    /** Config keys whose values name served files (comma-separated): answered as their URLs. */
    private static final Set<String> FILE_KEYS = new HashSet<>(Arrays.asList(
            "update_apk_file_url_android", "ad_dialog_links", "ad_dialog_img", "rings_url"));

    /** Feedback texts received, oldest first. */
    static final List<String> feedback = new ArrayList<>();

    private StartupConfig() {
    }

    /** A config value as served: file names of FILE_KEYS become URLs on base. */
    static String value(StubState state, String base, String key, String value) {
        if (value == null || !FILE_KEYS.contains(key)) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (String name : value.split(",")) {
            sb.append(sb.length() == 0 ? "" : ",").append(state.url(base, name.trim()));
        }
        return sb.toString();
    }

    /** Adds every online-config value (update check, red packet, ...) to a config answer's res.params. */
    static JsonObject addTo(JsonObject root, StubState state, String base) {
        JsonObject params = root.getAsJsonObject("res").getAsJsonObject("params");
        synchronized (state) {
            for (Map.Entry<String, String> e : state.config.entrySet()) {
                if (!params.has(e.getKey())) {
                    params.addProperty(e.getKey(), value(state, base, e.getKey(), e.getValue()));
                }
            }
        }
        return root;
    }
}
