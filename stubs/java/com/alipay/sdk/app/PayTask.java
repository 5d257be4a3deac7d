// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a payment service that is not available
// here: every payment answers unpaid, resultStatus 6001 (cancelled), with a memo saying payment is
// not available. Like the real call it is meant to run off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_CANCELLED = "6001";
    public static final String MEMO = "此环境不提供支付宝支付，未进行支付";

    public PayTask(Activity activity) {
    }

    /** The old string form: resultStatus={6001};memo={...};result={} */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={" + MEMO + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
