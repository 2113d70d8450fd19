/* Stand-in for the Firebase Realtime Database client: why the JSON tree file could not be read. */
package com.google.firebase.database;

public class DatabaseError {
    private final String mensaje;

    DatabaseError(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getMessage() {
        return mensaje;
    }
}
