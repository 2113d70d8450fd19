/* Stand-in for the PRDownloader library: hears how a download ended. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
