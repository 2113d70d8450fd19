/*
 * Stand-in for the Firebase Storage client. The server it replaces is a folder on this machine,
 * named by the system property vigiaas.storage.
 */
package com.google.firebase.storage;

/**
 * One shared client; its references start at the root.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCIA = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCIA;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
