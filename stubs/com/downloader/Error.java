// Stand-in for PRDownloader's Error: handed to OnDownloadListener when a download fails.
package com.downloader;

/**
 * Carries nothing here; PRDownloader's Error tells server from connection failures.
 */
public class Error {
}
