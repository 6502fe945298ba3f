package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Ping++ payment SDK: there is no payment here. createPayment starts
 * PaymentActivity for REQUEST_CODE_PAYMENT (the charge JSON in its "charge" extra), which at once
 * returns RESULT_OK with the answer as its "pay_result" extra: "fail" (unpaid), unless a test has
 * called answerForTests.
 */
public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    private static final String DEFAULT_PAY_RESULT = "fail";

    private static String sPayResult = DEFAULT_PAY_RESULT;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("charge", charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * For tests only: the "pay_result" that later payments answer ("success", "fail" or
     * "cancel"); null puts back the default, "fail".
     */
    public static void answerForTests(String payResult) {
        sPayResult = payResult != null ? payResult : DEFAULT_PAY_RESULT;
    }

    static String payResult() {
        return sPayResult;
    }
}
