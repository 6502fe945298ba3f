package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Ping++ payment screen: it shows nothing, sets RESULT_OK with the answer
 * (Pingpp's "pay_result", "fail" unless a test chose another) and finishes at once.
 */
public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", Pingpp.payResult());
        setResult(RESULT_OK, data);
        finish();
    }
}
