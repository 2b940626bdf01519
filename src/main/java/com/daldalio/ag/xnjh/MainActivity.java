/*
 * Hosts the React Native app in a gesture-enabled root view, reports resume and pause to the
 * analytics agent, and runs an in-app update flow. update compares a remote version with the
 * installed version name and, if the remote one is newer, shows a dialog that cannot be cancelled.
 * Confirming it creates a PermissionHelper with this activity as the callback and asks for
 * permissions. When requestPermissionsSuccess runs, for example because every permission was
 * granted, downApk downloads the APK with a progress dialog. It then installs the file only if the
 * package name and signatures match this app, and deletes it otherwise. fileName and pathUrl carry
 * the target from update to the download.
 */
package com.daldalio.ag.xnjh;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity implements PermissionInterface {

    /**
     * Bare file name of the APK, set by update and read when the download starts; it is null when
     * update got a null name.
     */
    private String fileName;
    /**
     * Download URL saved by update for downApk.
     */
    private String pathUrl;
    /**
     * Static handle to the live instance: set in onCreate and cleared in onDestroy, so
     * getMainActivity returns null before creation and after destruction.
     */
    private static MainActivity myMainActivity = null;
    /**
     * Created anew each time the update dialog is confirmed.
     */
    private PermissionHelper mPermissionHelper;
    /**
     * Compared in onRequestPermissionsResult so that only results of this activity's own request
     * lead to the download.
     */
    private final int mRequestCode = 10000;//权限请求码
    /**
     * Kept so that onStop can dismiss the settings prompt and drop the reference.
     */
    private AlertDialog alertDialog;

    /**
     * Created in onCreate; TipsAndOut posts the delayed exit through it.
     */
    private Handler handler;

    public static MainActivity getMainActivity() {
        return myMainActivity;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myMainActivity = null;
        // Cancels any update download still running, so none goes on after the activity is gone.
        PRDownloader.cancelAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Called before super.onCreate so the splash appears before the React root view is
        // created.
        SplashScreen.show(this);
        handler = new Handler();
        super.onCreate(savedInstanceState);
        myMainActivity = this;
    }

    /**
     * 打开安装界面安装下载的APK
     */
    private void getInstallIntent(String fileFullName) {
        // Both branches below replace this action; ACTION_VIEW only seeds the intent.
        Intent install = new Intent(Intent.ACTION_VIEW);
        try {// 捕捉异常
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(this, "com.daldalio.ag.xnjh.provider", new File(fileFullName));
                // FLAG_GRANT_READ_URI_PERMISSION 授予Uri临时读权限
                install.setAction(Intent.ACTION_INSTALL_PACKAGE);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时授权
            } else {
                // Older versions accept a plain file Uri; setFlags replaces all flags, and none
                // were set before this.
                fileUri = Uri.fromFile(new File(fileFullName));
                install.setAction(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // Every failure below is only logged: the user sees nothing and the downloaded file
            // stays on disk.
            startActivity(install);
        } catch (IllegalArgumentException e) {//文件无法转换为Uri时抛出异常
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    private String getVersionName() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Used only when the package lookup throws; it becomes the b side of compareVersions.
        return "1.3.0.0";
    }

    /**
     * 检查下载的APK与当前应用包名和签名一致
     */
    private boolean isSameSignedPackage(String fileFullName) {
        try {
            PackageManager manager = this.getPackageManager();
            // Reads the package name and signing certificates straight from the downloaded
            // archive, without installing it.
            PackageInfo archive = manager.getPackageArchiveInfo(fileFullName, PackageManager.GET_SIGNATURES);
            // Rejects a file that cannot be parsed as an APK, carries no signatures, or belongs to
            // another package.
            if (archive == null || archive.signatures == null || !this.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the certificates one by one, in order, so the archive must
            // carry exactly the installed app's signature set; any exception also yields false.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 比较版本号，a为远端版本号，b为当前版本号
     *
     * @return a比b新时返回true，否则返回false
     */
    private boolean compareVersions(String a, String b) {
        // 任一版本号为空时，不认为有更新
        if (TextUtils.equals(a, "") || TextUtils.equals(b, "")) {
            // Each segment must parse as an int; a segment such as "0-beta" makes parseInt throw
            // NumberFormatException out of this method.
            return false;
        }
        // split takes a regex, so the dot is escaped; "1.4.2" gives [1, 4, 2].
        String[] aArray = a.split("\\.");
        String[] bArray = b.split("\\.");
        // 说明两者的版本号的长度是相等的，那么就逐位比较
        if (aArray.length == bArray.length) {
            // Example: a=1.4.2 and b=1.3.9 tie on 1, then 4>3 returns true; if every segment ties,
            // control falls to the final false.
            for (int i = 0; i < aArray.length; i++) {
                if (Integer.parseInt(aArray[i]) > Integer.parseInt(bArray[i])) {
                    return true;
                } else if (Integer.parseInt(aArray[i]) < Integer.parseInt(bArray[i])) {
                    return false;
                } else {
                    continue;
                }
            }
        }

        // 说明a的长度大于b，那么就逐位比较，（例如 a=1.4.2   b=1.4 那么2>0 返回 true）
        else if (aArray.length > bArray.length) {
            for (int i = 0; i < bArray.length; i++) {
                if (Integer.parseInt(aArray[i]) > Integer.parseInt(bArray[i])) {
                    return true;
                } else if (Integer.parseInt(aArray[i]) < Integer.parseInt(bArray[i])) {
                    return false;
                } else {
                    // b还没比较完时比较下一位
                    if ((Integer.parseInt(aArray[i]) == Integer.parseInt(bArray[i])) && i < bArray.length - 1) {
                        // 当前一样  操作下一步
                    }
                    // 已比较完b的所有位，检查a多出的位是否都为0，例如 a=1.2.0.1 b=1.2.0
                    else if (i == bArray.length - 1) {
                        for (int j = i + 1; j < aArray.length; j++) {
                            if (!(Integer.parseInt(aArray[j]) == 0)) {
                                // 说明a大
                                return true;
                            }
                            if (j == aArray.length - 1) {
                                // 多出的位都为0，两者相等
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        // 说明b的长度大于a，那么就逐位比较
        else {
            // Only a's segments are compared. a=1.5 against b=1.4.9 returns true at 5>4, while
            // a=1.4 against b=1.4.9 ties throughout and ends at the final false.
            for (int i = 0; i < aArray.length; i++) {
                if (Integer.parseInt(aArray[i]) > Integer.parseInt(bArray[i])) {
                    return true;
                } else if (Integer.parseInt(aArray[i]) < Integer.parseInt(bArray[i])) {
                    return false;
                } else {
                    if ((Integer.parseInt(aArray[i]) == Integer.parseInt(bArray[i])) && aArray.length == 1) {
                        // a的位都与b相同，a不会比b新
                        return  false ;
                    } else {
                        // 当前还没有结束，需要比较下一个字符
                    }
                }
            }
        }
        // Reached on a full tie, so equal versions never count as an update.
        return false;
    }

    /**
     * Stores the download target, then shows the update dialog only when versionName is newer than
     * the installed version. Otherwise isAppTest decides whether an up-to-date toast appears.
     */
    public void update(String inAppName, String tips, String forceUpdate, String versionName, String url, boolean isAppTest) {

        // Keeps only the last path component, so "dl/app.apk" becomes "app.apk" and the file lands
        // directly in the download directory.
        fileName = inAppName == null ? null : new File(inAppName).getName();
        pathUrl = url;

        boolean isUpdate = compareVersions(versionName, getVersionName());

        if (isUpdate) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("本次更新");
            // Not cancelable and with only a positive button, so the dialog ends only when the
            // user confirms and starts the permission flow.
            builder.setCancelable(false);
            builder.setMessage("版本:" + versionName + "\n" + tips);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The activity serves as both host and PermissionInterface callback, which
                    // supplies the permission list and the request code.
                    mPermissionHelper = new PermissionHelper(MainActivity.this, MainActivity.this);

                    mPermissionHelper.requestPermissions();
                }

            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            if (isAppTest) {
                Toast.makeText(this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the APK while a non-cancelable progress dialog counts 0 to 100, then installs or
     * deletes it according to the package check.
     */
    private void downApk(String fileName, String pathUrl) {
        //下载更新的APK
        final String dirPath = Environment.getExternalStorageDirectory().getPath();
        ProgressDialog pdialog = new ProgressDialog(this, 0);
        pdialog.setCancelable(false);
        pdialog.setProgress(0);
        pdialog.setMax(100);
        pdialog.setProgressNumberFormat(" ");//空白格式,不显示数字
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdialog.show();
        DownloadRequest request = PRDownloader.download(pathUrl, dirPath, fileName).build();
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                Log.e("PRDownloader", "onStartOrResume");
            }
        });

        request.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
                Log.e("PRDownloader", "onPause");
            }
        });
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                Log.e("PRDownloader", "取消了");
            }
        });

        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                Log.e("PRDownloader", progress.toString());
                // Works in double so the division does not truncate to 0 before the multiply; 512
                // of 2048 bytes gives 25.
                int pIndex = (int) ((double) progress.currentBytes / progress.totalBytes * 100);
                int pInt = pdialog.getProgress();
                // Applies only positive steps, so the bar never moves back; at 25 with a new value
                // of 30 it grows by 5.
                int increase = pIndex - pInt;
                if (increase > 0) {
                    pdialog.incrementProgressBy(increase);
                }
            }
        });

        request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.e("PRDownloader", "onDownloadComplete完成");
                pdialog.dismiss();
                // Rebuilt from the same directory and name that were passed to the downloader.
                String fileFullName = dirPath + "/" + fileName;
                // Installs only an APK with this app's package name and signing certificates;
                // anything else is removed from storage.
                if (isSameSignedPackage(fileFullName)) {
                    getInstallIntent(fileFullName);
                } else {
                    new File(fileFullName).delete();
                }
            }

            @Override
            public void onError(com.downloader.Error error) {

                // Dismissed first, because the progress dialog cannot be cancelled by the user.
                pdialog.dismiss();
                Toast.makeText(MainActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();

            }

        });
    }

    @Override
    public String[] getPermissions() {

        // Both permissions are requested together; onRequestPermissionsResult treats a denial of
        // either as failure.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

    }

    @Override
    public void requestPermissionsSuccess() {

        // Uses the fileName and pathUrl stored by the latest update call.
        downApk(fileName, pathUrl);
    }

    @Override
    public int getPermissionsRequestCode() {
        return this.mRequestCode;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying other request codes are handled only by super.
        if (requestCode == mRequestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // The first denied permission decides the outcome, and the method returns without
                // downloading.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // After a denial, false means the system will no longer show the prompt, so
                    // the user is pointed to the app's settings page instead.
                    boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!flag) {
                        alertDialog = new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("获取相关权限失败，将导致部分功能无法正常使用，需要到设置页面手动授权")
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A "package" Uri with this app's package name opens this
                                        // app's details page in system settings.
                                        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Declining, or backing out of the prompt below, ends the
                                        // app through TipsAndOut.
                                        TipsAndOut();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        TipsAndOut();
                                    }
                                })
                                .show();
                    } else {
                        // If a rationale could still be shown, the app exits directly without
                        // asking again.
                        TipsAndOut();
                    }
                    return;
                }
            }
            // Reached only when no result is DENIED; an empty grantResults array also ends up
            // here.
            requestPermissionsSuccess();
        }
    }

    /**
     * Shows a long toast, then after 2000 ms on the main-thread handler ends the whole process
     * with System.exit(0).
     */
    private void TipsAndOut(){
        Toast.makeText(this,"部分权限获取失败，正常功能受到影响,2秒钟之后自动退出",Toast.LENGTH_LONG).show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        },2000);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the settings prompt does not outlive the visible activity; the next
        // denial result builds a new one.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must equal the component name registered on the JavaScript side.
        return "eccagriculture";
    }

    /**
     * Returns the instance of the {@link ReactActivityDelegate}, whose root view
     * supports gesture handling.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                // Root view from react-native-gesture-handler, so gesture handlers receive
                // touches.
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

}
