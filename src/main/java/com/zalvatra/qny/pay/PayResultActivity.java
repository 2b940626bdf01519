/*
 * Receives the payment app's redirect through its intent data and hands the raw query string to
 * the listener stored in PayTask.mOnPayResultLisener. It then clears that listener and finishes
 * right away.
 */
package com.zalvatra.qny.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

// 该Activity仅仅是为了接受scheme结果信息的
public class PayResultActivity extends Activity {


    public PayResultActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            String scheme = uri.getScheme();//协议
            String host = uri.getHost();//主机
            int port = uri.getPort();//端口号
            String path = uri.getPath();//路径
            // Passed on unparsed; the payV2 wrapper turns it into a map through ResultV2.
            String query = uri.getQuery();  // 黔农云返回的结果
            Log.e("tag",scheme+"://"+host+":"+port+"/"+path+"?"+query);
            if (PayTask.mOnPayResultLisener != null) {
                PayTask.mOnPayResultLisener.onResult(query);
            }
        } else {
            if (PayTask.mOnPayResultLisener != null) {
                // Without an intent, the listener gets a 4000 result whose memo carries this
                // message.
                PayTask.mOnPayResultLisener.onResult(ResultEnum.Enum4000.result("黔农云-SDK Scheme协议异常，请联系开发者。"));
            }
        }
        // Cleared so that one payment reports its result at most once.
        PayTask.mOnPayResultLisener = null;
        if (!isFinishing()) {
            finish();
        }
    }




}
