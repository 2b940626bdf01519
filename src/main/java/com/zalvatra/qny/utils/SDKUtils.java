/*
 * Static helpers with no state: whether a package is installed, a heuristic root check, and the
 * SHA1 fingerprint of this app's signing certificate. The install check turns a not-found lookup
 * into false, while the fingerprint passes that exception and a missing digest algorithm on to its
 * caller.
 */
package com.zalvatra.qny.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SDKUtils {

    /**
     * Checked in order, and the first existing file is enough.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su",
            "/system/bin/failsafe/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 系统为测试签名，或常见位置有su时认为已root
     */
    public static boolean isDeviceRooted() {
        // Build.TAGS may be null, hence the check; test-keys anywhere in the list counts, e.g.
        // "release-keys,test-keys".
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用签名的SHA1，形如 AB:CD:...
     */
    public static String getAppSignatureSHA1(Context context)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // Only the first signature is hashed, and SHA1 gives 20 bytes.
        byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
        StringBuilder sha1 = new StringBuilder();
        for (byte b : digest) {
            // A colon goes before every byte but the first: 20 bytes give 40 hex digits plus 19
            // colons, 59 characters in all.
            if (sha1.length() > 0) {
                sha1.append(':');
            }
            // %02X pads to two uppercase digits, so 0x0A prints as 0A and byte -1 prints as FF.
            sha1.append(String.format("%02X", b));
        }
        return sha1.toString();
    }
}
