/*
 * Robolectric tests of MainActivity.update and the permission flow it leads to. A local HTTP
 * server serves a short body at /xnjh.apk and counts the requests. An update dialog appears only
 * for a version newer than the installed one, its positive button asks for permissions with
 * request code 10000, and a grant starts a download shown in a progress dialog. Refused
 * permissions lead either to the app's settings page or to a timed exit. The main looper is idled
 * by hand so that posted work runs.
 */
package com.daldalio.ag.xnjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Same order as the result arrays passed to onRequestPermissionsResult: index 0 is phone
     * state, index 1 is storage.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Created and started for each test and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Lets a test check that exactly one download request reached the server.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xnjh.apk", exchange -> {
            downloads.incrementAndGet();
            // Not an installable package; the first test expects the downloaded file to be gone
            // afterwards.
            byte[] body = "not a signed apk".getBytes();
            // The length is sent, so the download knows its total size.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private boolean showsUpdateDialog(String versionName) {
        // A dialog left over from an earlier call would still be the latest, so only a change
        // counts as shown; the last argument here is true.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity.getMainActivity().update("xnjh.apk", "tips", "0", versionName, url("/xnjh.apk"), true);
        return ShadowDialog.getLatestDialog() != before;
    }

    private static void click(AlertDialog dialog, int which) {
        // Idling runs whatever the click posted, such as a permission request or another dialog.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the progress dialog of the download closes. */
    private void awaitDownload(ProgressDialog progress) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; idling lets the callbacks that the
        // download thread posted run.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void newerVersionDownloadsAfterGrantAndDeletesUnsignedApk() throws Exception {
        activity.update("apk/xnjh.apk", "修复问题", "0", "1.3.0.1", url("/xnjh.apk"), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本:1.3.0.1\n修复问题", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button asks for permissions before any download begins.
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No progress dialog yet, because the download waits for the permission result.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Both permissions granted, which starts the download.
        activity.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{GRANTED, GRANTED});
        awaitDownload((ProgressDialog) ShadowDialog.getLatestDialog());

        // One request reached the server, and the file it served was deleted from external
        // storage.
        assertEquals(1, downloads.get());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "xnjh.apk").exists());
        // The only started activity is the permission request; no other intent, such as an
        // installer, follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyANewerVersionShowsTheDialog() {
        assertTrue(showsUpdateDialog("1.3.0.0.1"));
        assertTrue(showsUpdateDialog("1.4"));
        for (String notNewer : new String[]{"1.3.0.0", "1.3.0", "1.2.9.9", "1.3.0.0.0", ""}) {
            // Reset so the assertion below sees only this call's toast.
            ShadowToast.reset();
            assertFalse(notNewer, showsUpdateDialog(notNewer));
            assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // With the last argument false, an up-to-date version shows no toast at all.
        activity.update("xnjh.apk", "tips", "0", "1.3.0.0", url("/xnjh.apk"), false);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedDownloadClosesTheProgressDialog() throws Exception {
        // Granted beforehand, so the positive button goes straight to the download.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // The server has no handler for /missing.apk, so it answers 404 and the download fails.
        activity.update("missing.apk", "tips", "0", "1.4.0.0", url("/missing.apk"), false);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitDownload((ProgressDialog) ShadowDialog.getLatestDialog());
        // A failed download leaves no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "missing.apk").exists());
    }

    @Test
    public void refusalsLeadToSettingsOrExit() {
        // Rationale is true for storage only; the three cases below differ in which permission is
        // denied.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        // Only storage denied, with rationale: no dialog, just the exit toast and a pending exit.
        activity.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{GRANTED, DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertExitScheduled();

        // Phone state denied without rationale: a dialog titled 提示 offers the settings screen.
        activity.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{DENIED, GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens the details page for this app's package.
        assertEquals(Uri.fromParts("package", "com.daldalio.ag.xnjh", null), settings.getData());

        ShadowToast.reset();
        // Both denied: the negative button of the dialog leads to the timed exit.
        activity.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{DENIED, DENIED});
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertExitScheduled();
    }

    /** The toast is shown and the exit is pending (two seconds after the toast); the test never lets it run. */
    private void assertExitScheduled() {
        assertEquals("部分权限获取失败，正常功能受到影响,2秒钟之后自动退出", ShadowToast.getTextOfLatestToast());
        // The next scheduled main-looper task is taken as the exit, and its remaining delay must
        // lie in (0, 2000] ms.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(delay > 0 && delay <= 2000);
    }
}
