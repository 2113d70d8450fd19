/* Stand-in for the PRDownloader library: a download failed. */
package com.downloader;

/**
 * Empty here; PRDownloader's Error also tells server from connection failures.
 */
public class Error {
}
