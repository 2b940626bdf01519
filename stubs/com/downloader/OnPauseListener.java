// Stand-in for PRDownloader's OnPauseListener (PRDownloader is not served by a registry here).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
