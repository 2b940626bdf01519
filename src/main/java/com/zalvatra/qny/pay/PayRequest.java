/*
 * Holds one payment request and writes its four fields into a Bundle as string extras, each keyed
 * by its field name.
 */
package com.zalvatra.qny.pay;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 支付请求：OrderInfo由调用方填写，其余由PayTask填写
 */
public class PayRequest {

    /**
     * 订单信息
     */
    public String OrderInfo;

    /**
     * 调用方应用签名的SHA1
     */
    public String Sha1;

    /**
     * 调用方应用包名
     */
    public String AppPackage;

    /**
     * 调用方应用名称
     */
    public String AppName;

    /**
     * Only OrderInfo is checked: null or empty fails, and the other three may be null.
     */
    public boolean checkArgs() {
        return !TextUtils.isEmpty(OrderInfo);
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("OrderInfo", OrderInfo);
        bundle.putString("Sha1", Sha1);
        bundle.putString("AppPackage", AppPackage);
        bundle.putString("AppName", AppName);
    }
}
