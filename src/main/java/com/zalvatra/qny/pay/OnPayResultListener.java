/*
 * Single-method callback, so a lambda or method reference can serve as it.
 */
package com.zalvatra.qny.pay;

/**
 * 支付结果回调，结果为 resultStatus=...&result=...&memo=... 形式的字符串
 */
public interface OnPayResultListener {
    void onResult(String result);
}
