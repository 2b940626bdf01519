/*
 * Status codes for payment results, each paired with a text, plus formatters that render them as
 * resultStatus=…&result=…&memo=…, the form that ResultV2 splits back into a map.
 */
package com.zalvatra.qny.pay;

public enum ResultEnum {

    Enum9000(9000, "处理成功"),
    Enum7000(7000, "处理失败"),
    Enum4000(4000, "系统繁忙，请稍后再试"),
    Enum4001(4001, "参数错误"),
    Enum5000(5000, "重复请求"),
    Enum6001(6001, "用户取消"),
    Enum6002(6002, "网络连接异常"),
    Enum6003(6003, "支付中断"),
    Enum8000(8000, "支付结果确认中");

    ResultEnum(int resultStatus, String result) {
        this.resultStatus = resultStatus;
        this.result = result;
    }

    private int resultStatus;

    private String result;

    public int getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /**
     * Maps a numeric status back to its constant; codes not listed, 4000 among them, fall through
     * to Enum4000.
     */
    public static ResultEnum returnResultEnum(int key){

        switch (key){
            case 9000:
                return Enum9000;
            case 7000:
                return Enum7000;
            case 4001:
                return Enum4001;
            case 6001:
                return Enum6001;
            case 6002:
                return Enum6002;
            case 6003:
                return Enum6003;
            case 8000:
                return Enum8000;
            case 5000:
                return Enum5000;
        }
        return Enum4000;
    }

    public String result() {
        // Without a memo, the status text fills both result and memo.
        return "resultStatus=" + resultStatus + "&result=" + result + "&memo=" + result;
    }


    /**
     * Used where a specific explanation should replace the stock text in memo.
     */
    public String result(String memo) {
        return "resultStatus=" + resultStatus + "&result=" + result + "&memo=" + memo;
    }
}
