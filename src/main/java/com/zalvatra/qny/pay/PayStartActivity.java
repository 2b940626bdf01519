/*
 * Short-lived activity that passes the payment on to the launcher activity of package csii.com.qny
 * and then finishes. If that package has no launch intent, or starting it throws, the activity
 * stays open and shows the update tips.
 */
package com.zalvatra.qny.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.zalvatra.qny.widget.DownloadTips;

/**
 * 把支付请求交给黔农云，结果由黔农云通过scheme交给PayResultActivity
 */
public class PayStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getPackageManager().getLaunchIntentForPackage("csii.com.qny");
        if (intent != null) {
            try {
                // Copies every extra of the incoming intent, such as OrderInfo, onto the launch
                // intent.
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        DownloadTips.showDownloadTips(this, "支付提示", "检测到黔农云需要更新，请前往下载");
    }
}
