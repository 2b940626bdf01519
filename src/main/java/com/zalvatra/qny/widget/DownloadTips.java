/*
 * Shows a non-cancelable dialog that offers to download the payment app. Both buttons report a
 * 6003 result to the pending PayTask listener, clear it, and finish the context if it is a
 * PayStartActivity. Only the button set as negative also opens the download page through an
 * ACTION_VIEW intent.
 */
package com.zalvatra.qny.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalvatra.qny.pay.OnPayResultListener;
import com.zalvatra.qny.pay.PayStartActivity;
import com.zalvatra.qny.pay.PayTask;
import com.zalvatra.qny.pay.ResultEnum;

public class DownloadTips {

    public static void showDownloadTips(final Context context, String title, String message){
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Reports before clearing, so the caller gets a single outcome for this payment.
                if (PayTask.mOnPayResultLisener != null){
                    PayTask.mOnPayResultLisener.onResult(ResultEnum.Enum6003.result());
                }
                PayTask.mOnPayResultLisener = null;
                Uri uri = Uri.parse("https://app-download.example/app/appearance/downCode");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                // Only a PayStartActivity is closed; any other activity passed in, such as
                // PayTask's host, stays open.
                if (context instanceof PayStartActivity) {
                    Activity mActivity = (Activity) context;
                    if (!mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                }
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PayTask.mOnPayResultLisener != null){
                    PayTask.mOnPayResultLisener.onResult(ResultEnum.Enum6003.result());
                }
                PayTask.mOnPayResultLisener = null;
                if (context instanceof PayStartActivity){
                    Activity mActivity = (Activity)context;
                    if (!mActivity.isFinishing()){
                        mActivity.finish();
                    }
                }
            }
        }).setCancelable(false).create().show();
    }

}
