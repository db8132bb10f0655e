// Stand-in for the online-config SDK (not served by any registry): a parameter is asked of the
// config service at the server that the "emoji.server" setting names (the stub server), as plain
// text from GET /config/{key}; without that setting, or on any failure, the answer is "".
package com.onlineconfig;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OnlineConfig {

    public static String getConfigParams(Context context, String key) {
        String server = System.getProperty("emoji.server");
        if (server == null || key == null) {
            return "";
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + "/config/" + URLEncoder.encode(key, "UTF-8")).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != 200) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
