/*
 * Stand-in for the PRDownloader library: downloads a URL over HTTP into dirPath/fileName on a
 * background thread and reports the outcome on the main thread.
 */
package com.downloader;

import android.content.Context;

public class PRDownloader {

    /** The stand-in keeps no state, so there is nothing to set up. */
    public static void initialize(Context context) {
    }

    /**
     * Returns the request itself, where PRDownloader returns a DownloadRequestBuilder.
     */
    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
