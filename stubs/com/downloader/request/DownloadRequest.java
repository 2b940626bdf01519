// Part of the PRDownloader replacement: one download of url into dirPath/fileName over HTTP on its own thread;
// every listener is called on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownloadRequest {

    private static final Set<DownloadRequest> RUNNING = Collections.synchronizedSet(new HashSet<DownloadRequest>());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Returns nothing; PRDownloader's setters return the request so that calls can be chained.
     */
    public void setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
    }

    /** This replacement never pauses, so the listener is never called. */
    public void setOnPauseListener(OnPauseListener listener) {
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    /**
     * Returns nothing, while PRDownloader's start returns the download id.
     */
    public void start(final OnDownloadListener listener) {
        RUNNING.add(this);
        new Thread(() -> {
            try {
                download(listener);
            } finally {
                RUNNING.remove(this);
            }
        }, "PRDownloader").start();
    }

    public static void cancelAll() {
        synchronized (RUNNING) {
            for (DownloadRequest request : RUNNING) {
                request.cancelled = true;
            }
        }
    }

    private void download(OnDownloadListener listener) {
        if (onStartOrResumeListener != null) {
            mainHandler.post(onStartOrResumeListener::onStartOrResume);
        }
        File file = new File(dirPath, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long totalBytes = connection.getContentLengthLong();
            long currentBytes = 0;
            // Always writes the file from byte zero, while PRDownloader can resume a partial
            // download.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1 && !cancelled; ) {
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    if (onProgressListener != null) {
                        final Progress progress = new Progress(currentBytes, totalBytes);
                        mainHandler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled) {
                file.delete();
                if (onCancelListener != null) {
                    mainHandler.post(onCancelListener::onCancel);
                }
            } else {
                mainHandler.post(listener::onDownloadComplete);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            // This Error carries no details, unlike PRDownloader's, which tells server errors from
            // connection errors.
            mainHandler.post(() -> listener.onError(new Error()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
