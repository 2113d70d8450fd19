/* Stand-in for the PRDownloader library: why a download failed. */
package com.downloader;

public class Error {
    private final String mensaje;

    Error(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getMessage() {
        return mensaje;
    }
}
