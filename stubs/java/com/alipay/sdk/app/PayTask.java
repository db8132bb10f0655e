// Stand-in for the Alipay SDK's PayTask (billing, not served by any registry): no payment is ever
// made, so every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Alipay's result status for an order the user did not pay. */
    public static final String STATUS_UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments and always answers 6001; the real PayTask runs the payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_UNPAID);
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
