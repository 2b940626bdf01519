/*
 * Holds the activity and message text for a payment loading prompt; the constructor only stores
 * the two values, next to two fixed default texts.
 */
package com.zalvatra.qny.widget;

import android.app.Activity;

/**
 * 自定义等待提示loading
 */
public class PayLoading {

    private String loadingMessage = "正在加载";

    private String goQNYMessage = "去黔农云付款";

    private Activity activity;

    /**
     * 要显示的文本
     */
    private String message;




    public PayLoading(Activity activity, String message){
        this.activity = activity;
        this.message = message;





    }









}
