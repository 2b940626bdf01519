/*
 * Starts a payment through an external app. pay stores the listener in a static field, checks that
 * the app is installed and the device is not rooted, and validates the request. It then fills in
 * the caller's signature SHA-1, package name and label, and launches PayStartActivity with the
 * request as extras. The result comes back later through the static listener, which
 * PayResultActivity or DownloadTips call and then clear. payV2 wraps pay with a listener that
 * parses the result string into a map through ResultV2.
 */
package com.zalvatra.qny.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvatra.qny.utils.ResultV2;
import com.zalvatra.qny.utils.SDKUtils;
import com.zalvatra.qny.widget.DownloadTips;
import com.zalvatra.qny.widget.PayLoading;

import java.util.Map;

/**
 * 黔农云支付SDK，未安装或需要更新时会弹出下载提示
 */
public class PayTask {
    private PayLoading mPayLoading;
    private Activity activity;

    /**
     * Holds one pending listener shared with PayResultActivity and DownloadTips, so a second pay
     * call replaces the listener of the first.
     */
    public static OnPayResultListener mOnPayResultLisener;

    public PayTask(Activity activity) {
        if (activity == null){
            throw new NullPointerException("creating PayTask requires Activity that cannot be null");
        }
        this.activity = activity;
        mPayLoading = new PayLoading(activity, "去黔农云付款");
    }

    /**
     * 请求支付
     */
    public synchronized void pay(PayRequest request, OnPayResultListener listener) {
        // Set before the checks so that the download prompt can report its 6003 result to it.
        PayTask.mOnPayResultLisener = listener;

        // The listener stays set on this path; DownloadTips answers and clears it when the user
        // picks a button.
        if (!SDKUtils.isAppInstalled(activity, "csii.com.qny")) {
            DownloadTips.showDownloadTips(activity, "支付提示", "没有安装黔农云，请前往下载");
            return;
        }else if (SDKUtils.isDeviceRooted()){
            if (listener != null){
                listener.onResult(ResultEnum.Enum4000.result());
            }
            PayTask.mOnPayResultLisener = null;
            return;
        }

        try {
            if (request == null || !request.checkArgs()){
                if (listener != null){
                    listener.onResult(ResultEnum.Enum4001.result());
                }
                PayTask.mOnPayResultLisener = null;
                return;
            }
            else {
                request.Sha1 = SDKUtils.getAppSignatureSHA1(activity);
                request.AppPackage = activity.getPackageName();
                request.AppName = (String)activity.getApplicationContext().getPackageManager()
                        .getApplicationLabel(activity.getApplicationContext().getPackageManager()
                                .getApplicationInfo(activity.getPackageName(), 0));
                Intent i =  new Intent(activity, PayStartActivity.class);
                Bundle mBundle = new Bundle();
                request.toBundle(mBundle);
                i.putExtras(mBundle);
                activity.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DownloadTips.showDownloadTips(activity, "支付提示", "检测到黔农云需要更新，请前往下载");
        }
    }



    /**
     * 请求支付，结果以map返回
     */
    public synchronized void payV2(final PayRequest request, final OnPayResultV2Listener listener) {
        pay(request, new OnPayResultListener() {
            @Override
            public void onResult(String s) {
                Map<String, String> mapResult = ResultV2.resultMap(s);
                if (listener != null){
                    listener.onResultV2(mapResult);
                }
            }
        });
    }

}
