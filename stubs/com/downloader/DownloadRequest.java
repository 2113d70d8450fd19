/*
 * Stand-in for the PRDownloader library: one download of a URL into dirPath/fileName.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadRequest {
    private final String url;
    private final File destino;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.destino = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    /**
     * start returns nothing here, while PRDownloader's start returns the download id; every
     * failure reaches onError as an Error carrying no details.
     */
    public void start(OnDownloadListener listener) {
        Handler principal = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
                if (conexion.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + conexion.getResponseCode() + " " + url);
                }
                destino.getParentFile().mkdirs();
                try (InputStream entrada = conexion.getInputStream()) {
                    Files.copy(entrada, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                principal.post(listener::onDownloadComplete);
            } catch (IOException e) {
                destino.delete();
                principal.post(() -> listener.onError(new Error()));
            }
        }).start();
    }
}
