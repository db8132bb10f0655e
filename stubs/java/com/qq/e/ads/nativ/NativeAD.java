// Stand-in for the GDT ad SDK (not served by any registry). A load asks the ad service at the
// server that the "emoji.server" setting names (the stub server) for native ads:
// GET /gdt/native?appid=&posid=&count= answering {"ads":[{title, desc, icon, img, link, impression}]}.
// The ads go to onADLoaded on the main thread; none, no setting or a failure go to onNoAD.
// Exposure calls the ad's impression URL once; a click opens its link.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> adDataRefs);

        void onNoAD(AdError adError);

        /**
         * Never called in this stub; the real SDK reports an app ad's download status through it.
         */
        void onADStatusChanged(NativeADDataRef adDataRef);

        void onADError(NativeADDataRef adDataRef, AdError adError);
    }

    private final Context mContext;
    private final String mAppId;
    private final String mPosId;
    private final NativeAdListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private BrowserType mBrowserType = BrowserType.Default;
    private DownAPPConfirmPolicy mPolicy = DownAPPConfirmPolicy.Default;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    /**
     * Only stored; a click here always opens the link through ACTION_VIEW, while the real SDK
     * picks the browser from this.
     */
    public void setBrowserType(BrowserType browserType) {
        mBrowserType = browserType;
    }

    /**
     * Only stored; this stub downloads no apps, so nothing asks for confirmation.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        mPolicy = policy;
    }

    public void loadAD(final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NativeADDataRef> ads = new ArrayList<>();
                String error = null;
                try {
                    String server = System.getProperty("emoji.server");
                    if (server == null) {
                        throw new IllegalStateException("no ad service");
                    }
                    JSONArray array = new JSONObject(get(server + "/gdt/native?appid=" + URLEncoder.encode(mAppId, "UTF-8")
                            + "&posid=" + URLEncoder.encode(mPosId, "UTF-8") + "&count=" + count)).optJSONArray("ads");
                    for (int i = 0; array != null && i < array.length() && i < count; i++) {
                        ads.add(new AdRef(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String msg = error;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ads.isEmpty()) {
                            mListener.onNoAD(new AdError(msg == null ? 5004 : 3003, msg == null ? "no ad" : msg));
                        } else {
                            mListener.onADLoaded(ads);
                        }
                    }
                });
            }
        }).start();
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("ad service answered " + connection.getResponseCode());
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
        } finally {
            connection.disconnect();
        }
    }

    private class AdRef implements NativeADDataRef {
        private final JSONObject mAd;
        private boolean mExposured;

        AdRef(JSONObject ad) {
            mAd = ad;
        }

        @Override
        public String getTitle() {
            return mAd.optString("title");
        }

        @Override
        public String getDesc() {
            return mAd.optString("desc");
        }

        @Override
        public String getIconUrl() {
            return mAd.optString("icon");
        }

        @Override
        public String getImgUrl() {
            return mAd.optString("img");
        }

        @Override
        public void onExposured(View view) {
            final String url = mAd.optString("impression");
            if (mExposured || url.isEmpty()) {
                return;
            }
            mExposured = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        get(url);
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }

        @Override
        public void onClicked(View view) {
            String link = mAd.optString("link");
            if (!link.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }
}
