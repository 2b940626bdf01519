// Stand-in for PRDownloader's OnStartOrResumeListener (PRDownloader is not served by a registry here).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
