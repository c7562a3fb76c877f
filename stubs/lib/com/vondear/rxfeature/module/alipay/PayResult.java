// Stand-in for the RxFeature library's Alipay result holder (com.vondear.rxfeature.module.alipay.PayResult): reads the
// "resultStatus", "result" and "memo" entries of the map that the Alipay SDK's PayTask.payV2 returns.
package com.vondear.rxfeature.module.alipay;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
