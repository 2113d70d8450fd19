/*
 * Stand-in for the Firebase Storage client: copies one object of the storage folder to a local
 * file on the main thread, then calls the success listeners, or the failure listeners with the
 * exception that stopped the copy.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {
    /**
     * Carries no byte counts, unlike Firebase's TaskSnapshot.
     */
    public static class TaskSnapshot {
    }

    private final List<OnSuccessListener<? super TaskSnapshot>> exito = new ArrayList<>();
    private final List<OnFailureListener> fallo = new ArrayList<>();

    FileDownloadTask(File origen, File destino) {
        // Posted, so the listeners added right after getFile are there when the copy ends.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Files.copy(origen.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                for (OnFailureListener listener : fallo) {
                    listener.onFailure(e);
                }
                return;
            }
            for (OnSuccessListener<? super TaskSnapshot> listener : exito) {
                listener.onSuccess(new TaskSnapshot());
            }
        });
    }

    /**
     * A listener added after the posted copy has run is never called here; a Firebase task still
     * calls listeners added after it completed.
     */
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        exito.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        fallo.add(listener);
        return this;
    }
}
