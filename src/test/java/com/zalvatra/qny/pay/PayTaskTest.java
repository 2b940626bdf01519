/*
 * Robolectric tests of PayTask.payV2 and the two activities it uses. Each test installs or leaves
 * out a fake csii.com.qny package and runs payV2 with a listener that adds each result map to a
 * shared list. The tests check the resultStatus codes: 6003 when the app is absent, 4001 for a
 * null or empty request, and 4000 on a rooted device. They also check the app's own answer when it
 * replies through a qnypay link, and 6001 when that reply carries nothing. PayStartActivity is
 * built separately from the intent that payV2 started.
 */
package com.zalvatra.qny.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {

    /**
     * The activity that a launch-intent lookup for csii.com.qny finds once it is installed as
     * launchable.
     */
    private static final ComponentName QNY = new ComponentName("csii.com.qny", "csii.com.qny.MainActivity");

    /**
     * Every listener call adds an entry, so size counts answers and the last entry is the newest.
     */
    private final List<Map<String, String>> results = new ArrayList<>();
    private Activity activity;
    private ShadowPackageManager packageManager;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        packageManager = shadowOf(activity.getPackageManager());
    }

    private void installQny(boolean launchable) {
        // The activity alone makes the package exist; the MAIN/LAUNCHER filter is what gives it a
        // launch intent.
        packageManager.addActivityIfNotPresent(QNY);
        if (launchable) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(QNY, filter);
        }
    }

    private void payV2(PayRequest request) {
        // results::add serves as the OnPayResultV2Listener.
        new PayTask(activity).payV2(request, results::add);
    }

    private static PayRequest order() {
        PayRequest request = new PayRequest();
        request.OrderInfo = "orderNo=20260801001&amount=1.00";
        return request;
    }

    private static void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling after the click records the results and activities that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastStatus() {
        return results.get(results.size() - 1).get("resultStatus");
    }

    @Test
    public void missingAppOffersTheDownloadAndAnswers6003() {
        // With nothing installed, a dialog offers the download.
        payV2(order());
        assertEquals("没有安装黔农云，请前往下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The negative button answers 6003 and also opens an https page.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("6003", lastStatus());
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https", download.getData().getScheme());

        payV2(order());
        // The positive button also answers 6003, with exactly one more result.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, results.size());
        assertEquals("6003", lastStatus());
    }

    @Test
    public void rootedDeviceAndBadRequestsAreRefused() {
        installQny(true);
        // A null request and one without OrderInfo both answer 4001.
        payV2(null);
        assertEquals("4001", lastStatus());
        payV2(new PayRequest());
        assertEquals("4001", lastStatus());

        // Build.TAGS is static, so it is swapped by reflection and restored in finally so that
        // other tests see the real value.
        String tags = Build.TAGS;
        // test-keys in the tags marks the device rooted, and payV2 answers 4000.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        try {
            payV2(order());
            assertEquals("4000", lastStatus());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
        // Three refused calls give three answers, one each.
        assertEquals(3, results.size());
    }

    @Test
    public void requestGoesToTheAppAndItsAnswerComesBack() {
        installQny(true);
        // Gives this app a known three-byte signature so that a Sha1 extra can be computed.
        packageManager.getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        payV2(order());

        // payV2 starts PayStartActivity rather than starting the other app directly.
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayStartActivity.class.getName(), start.getComponent().getClassName());
        PayStartActivity payStart = Robolectric.buildActivity(PayStartActivity.class, start).setup().get();
        Intent toQny = shadowOf(payStart).getNextStartedActivity();
        assertEquals(QNY, toQny.getComponent());
        assertEquals("orderNo=20260801001&amount=1.00", toQny.getStringExtra("OrderInfo"));
        assertEquals("com.daldalio.ag.xnjh", toQny.getStringExtra("AppPackage"));
        assertEquals("eccagriculture", toQny.getStringExtra("AppName"));
        // 59 characters is 20 SHA1 bytes written as 40 hex digits plus 19 colons.
        assertEquals(59, toQny.getStringExtra("Sha1").length());
        assertTrue(payStart.isFinishing());

        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("qnypay://pay?resultStatus=9000&result=ok&memo=paid"));
        answer.addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest routes that scheme to PayResultActivity.
        assertEquals(PayResultActivity.class.getName(),
                activity.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Robolectric.buildActivity(PayResultActivity.class, answer).setup();
        // The query parameters arrive as the map, and this is the first result.
        assertEquals(Map.of("resultStatus", "9000", "result", "ok", "memo", "paid"), results.get(0));

        payV2(order());
        // A bare link with no query parameters answers 6001.
        Robolectric.buildActivity(PayResultActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("qnypay://pay"))).setup();
        assertEquals("6001", lastStatus());
    }

    @Test
    public void appThatCannotTakeTheRequestIsOfferedForUpdate() {
        // Installed without a launcher filter, so no launch intent exists.
        installQny(false);
        Intent start = new Intent(activity, PayStartActivity.class);
        PayStartActivity payStart = Robolectric.buildActivity(PayStartActivity.class, start).setup().get();
        assertEquals("检测到黔农云需要更新，请前往下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The positive button of the update tips finishes PayStartActivity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(payStart.isFinishing());
    }
}
