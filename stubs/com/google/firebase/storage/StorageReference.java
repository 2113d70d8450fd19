/*
 * Stand-in for the Firebase Storage client: a reference is a path inside the folder named by the
 * system property vigiaas.storage.
 */
package com.google.firebase.storage;

import java.io.File;

/**
 * Child names join with slashes, starting from an empty root.
 */
public class StorageReference {
    private final String ruta;

    StorageReference(String ruta) {
        this.ruta = ruta;
    }

    public StorageReference child(String path) {
        return new StorageReference(ruta.isEmpty() ? path : ruta + "/" + path);
    }

    public FileDownloadTask getFile(File destino) {
        return new FileDownloadTask(new File(System.getProperty("vigiaas.storage"), ruta), destino);
    }
}
