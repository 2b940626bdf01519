/*
 * Single-method callback; PayTaskTest reads the resultStatus key of the map it receives.
 */
package com.zalvatra.qny.pay;

import java.util.Map;

/**
 * 支付结果回调，结果以map返回
 */
public interface OnPayResultV2Listener {
    void onResultV2(Map<String, String> result);
}
