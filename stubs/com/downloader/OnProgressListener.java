// Stand-in for PRDownloader's OnProgressListener (PRDownloader is not served by a registry here).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
