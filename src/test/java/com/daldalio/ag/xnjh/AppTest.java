/*
 * Robolectric tests of the app shell. The first test follows MainActivity from setup to destroy:
 * the static instance accessor, the gesture-handler root view and its JS module name, a dialog
 * showing after launch, and resume and pause log entries. The second test looks up AlipayModule
 * through the application's React context and checks that its JavaScript-facing pay answers with
 * the same map the Alipay PayTask gives.
 */
package com.daldalio.ag.xnjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.WritableMap;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsMainActivity() {
        // setup() runs create, start and resume, so anything MainActivity shows or logs at launch
        // already exists.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // MainActivity keeps the created instance behind a static accessor.
        assertSame(activity, MainActivity.getMainActivity());
        // The content frame holds the view given to setContentView, and its first child is that
        // root view.
        RNGestureHandlerEnabledRootView rootView = (RNGestureHandlerEnabledRootView)
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("eccagriculture", rootView.getJSModuleName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        controller.pause();
        // Entry 0 under the MobclickAgent tag comes from resume and entry 1 from pause, in that
        // order.
        assertEquals("onResume " + MainActivity.class.getName(), ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        assertEquals("onPause " + MainActivity.class.getName(), ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
        controller.destroy();
        // destroy clears the static reference, so getMainActivity returns null again.
        assertNull(MainActivity.getMainActivity());
    }

    @Test
    public void alipayModulePaysFromJavaScript() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlipayModule module = (AlipayModule) ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule("AlipayModule");

        CompletableFuture<Object> answer = new CompletableFuture<>();
        // The callback completes the future with its first argument, so the test can wait for it
        // whichever thread answers.
        module.pay("app_id=1&biz_content={}", answer::complete);

        // The same PayTask is called directly to get the expected map.
        Map<String, String> unpaid = new com.alipay.sdk.app.PayTask(activity).payV2("", true);
        // Wrapped as HashMap<String, Object> because toHashMap gives Object values.
        assertEquals(new HashMap<String, Object>(unpaid),
                ((WritableMap) answer.get(10, TimeUnit.SECONDS)).toHashMap());
        assertEquals("6001", unpaid.get("resultStatus"));
    }
}
