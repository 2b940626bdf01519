// Stand-in for react-native-splash-screen (a React Native plug-in): shows a plain full-screen dialog.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {

    public static void show(Activity activity) {
        // Unlike the plug-in, keeps no dialog that could be hidden later.
        Dialog splashDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        splashDialog.setCancelable(false);
        splashDialog.show();
    }
}
