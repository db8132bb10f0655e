/*
 * Turns a JSON ad-list response body into AdvertisementEntity objects. Parsing never throws: a
 * malformed body is logged and yields an empty list, as does a nonzero code or a missing or empty
 * res array. Each object in res becomes one entity, with its position array flattened into a
 * comma-separated string.
 */
package com.tordavia.basekit.ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Utils {

    /**
     * Always returns a new list, possibly empty but never null.
     */
    static List<AdvertisementEntity> parseAdList(String body) {
        List<AdvertisementEntity> mAdList = new ArrayList<>();
        JSONObject response = null;
        try {
            response = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response != null) {
            int code = response.optInt("code");
            // Only code 0 is accepted; optInt gives 0 when code is missing, so a body without code
            // also passes.
            if (code == 0) {
                JSONArray result = response.optJSONArray("res");
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject adObj = result.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the result can be
                        // shorter than res.
                        if (adObj != null) {
                            AdvertisementEntity advertisementEntity = new AdvertisementEntity();
                            // Missing string fields become "" and missing numbers become 0 through
                            // the opt defaults.
                            advertisementEntity.setClickUrl(adObj.optString("clickurl"));
                            advertisementEntity.setAppIcon(adObj.optString("icon"));
                            advertisementEntity.setAppRank(adObj.optInt("rank"));
                            advertisementEntity.setId(adObj.optString("_id"));
                            advertisementEntity.setViewUrl(adObj.optString("viewurl"));
                            advertisementEntity.setImgHeight(adObj.optInt("imgHeight"));
                            advertisementEntity.setAppLogo(adObj.optString("logo"));
                            advertisementEntity.setAppDesc(adObj.optString("desc"));
                            JSONObject cntObj = adObj.optJSONObject("cnt");
                            // Without a cnt object, the ins, view and click values stay at the
                            // entity's defaults.
                            if (cntObj != null) {
                                advertisementEntity.setIns(cntObj.optString("ins"));
                                advertisementEntity.setViewCount(cntObj.optInt("view"));
                                advertisementEntity.setClickCount(cntObj.optInt("clk"));
                            }
                            advertisementEntity.setImgWidth(adObj.optInt("imgWidth"));
                            advertisementEntity.setWebADUrl(adObj.optString("webadurl"));
                            advertisementEntity.setTargetUrl(adObj.optString("target"));
                            advertisementEntity.setPackageName(adObj.optString("package"));
                            advertisementEntity.setAppTitle(adObj.optString("title"));
                            JSONArray posArray = adObj.optJSONArray("position");
                            StringBuilder posStr = new StringBuilder();
                            // For example, ["top","bottom"] becomes "top,bottom"; commas go only
                            // between items, and a missing array gives "".
                            if (posArray != null && posArray.length() > 0) {
                                for (int j = 0; j < posArray.length(); j++) {
                                    posStr.append(posArray.optString(j));
                                    if (j < posArray.length() - 1) {
                                        posStr.append(",");
                                    }
                                }
                            }
                            advertisementEntity.setPositions(posStr.toString());
                            advertisementEntity.setScheme(adObj.optString("scheme"));
                            advertisementEntity.setType(adObj.optString("type"));

                            mAdList.add(advertisementEntity);
                        }
                    }

                }
            }
        }
        return mAdList;
    }
}
