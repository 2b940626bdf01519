/*
 * Registers AlipayModule with React Native; every call builds a new module bound to the React
 * context it is given.
 */
package com.daldalio.ag.xnjh;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * 向React Native注册AlipayModule
 */
public class AlipayPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An immutable one-element list, so no other module can be added to it later.
        return Collections.<NativeModule>singletonList(new AlipayModule(reactContext));
    }
}
