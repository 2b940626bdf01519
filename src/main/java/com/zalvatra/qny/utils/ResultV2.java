/*
 * Turns a payment result string into a key/value map, falling back to a user-cancel (6001) map
 * when parsing throws.
 */
package com.zalvatra.qny.utils;

import com.zalvatra.qny.pay.ResultEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 结果处理V2
 */
public class ResultV2 {

    /**
     * 返回最终结果的map，解析失败时返回取消支付的结果
     */
    public static Map<String, String> resultMap(String result){
        Map<String, String> mResult = payCancel();
        try {
            // Any throwable, such as the NullPointerException from a null result, leaves the
            // cancel map in place.
            mResult = result(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * 对结果集进行处理
     */
    private static Map<String, String> result(String result){
        String[] pairs = result.split("&");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i++) {
            // Limit 2 keeps any later '=' inside the value: "memo=a=b" maps memo to "a=b". A pair
            // without '=' maps to an empty string, and a repeated key keeps its last value.
            String[] keyValue = pairs[i].split("=", 2);
            map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return map;
    }


    /**
     * 当取消支付后的返回值
     */
    private static Map<String, String> payCancel(){
        ResultEnum mResult = ResultEnum.Enum6001;
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", Integer.toString(mResult.getResultStatus()));
        map.put("memo", mResult.getResult());
        map.put("result", mResult.getResult());
        return map;
    }


}
