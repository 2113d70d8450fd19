/*
 * Stand-in for the Firebase Realtime Database client. The server it replaces is a JSON tree file
 * on this machine, named by the system property vigiaas.database.
 */
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCIA = new FirebaseDatabase();

    /**
     * Needs no FirebaseApp here; Firebase's getInstance throws when the default app isn't
     * initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCIA;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
