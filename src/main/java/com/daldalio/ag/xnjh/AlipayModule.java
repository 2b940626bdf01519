/*
 * Exposes a promise-based pay method to JavaScript through the React Native bridge. pay starts a
 * new thread that builds an Alipay PayTask on the current activity and calls payV2 with the order
 * string. It then copies every key and value of the returned map into a WritableMap and resolves
 * the promise with it.
 */
package com.daldalio.ag.xnjh;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {
    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
    }

    @Override
    public String getName() {
        // JavaScript looks the native module up under this exact string.
        return "AlipayModule";
    }

    @ReactMethod
    public void pay(final String orderInfo, final Promise promise) {
        Runnable payRunnable = new Runnable() { 
            @Override 
            public void run() { 
                    WritableMap aliResult = Arguments.createMap();
                    PayTask alipay = new PayTask(getCurrentActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    for (Map.Entry<String, String> entry : result.entrySet()) {
                        aliResult.putString(entry.getKey(), entry.getValue());
                    }
                    promise.resolve(aliResult);

            } 
        }; 

        // payV2 waits for the payment flow to return, so it runs on its own thread instead of the
        // bridge thread that called pay.
        Thread payThread = new Thread(payRunnable); 
        payThread.start(); 
    }
}
