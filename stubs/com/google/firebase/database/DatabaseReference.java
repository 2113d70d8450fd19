/*
 * Stand-in for the Firebase Realtime Database client: a reference is a path into the JSON tree
 * file named by the system property vigiaas.database. The file is read when a listener is added
 * and the snapshot is handed to the listener on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DatabaseReference {
    /**
     * Unknown JSON keys are skipped silently here; Firebase's mapper skips them too but logs a
     * warning for each.
     */
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Listeners added with addValueEventListener and not removed since. */
    private static final Set<ValueEventListener> OYENTES = Collections.newSetFromMap(new IdentityHashMap<>());

    private final List<String> ruta;

    DatabaseReference(List<String> ruta) {
        this.ruta = ruta;
    }

    /**
     * No key check here: Firebase's child throws DatabaseException on '.', '#', '$', '[' or ']',
     * while this accepts them and only drops empty segments.
     */
    public DatabaseReference child(String path) {
        List<String> hija = new ArrayList<>(ruta);
        for (String parte : path.split("/")) {
            if (!parte.isEmpty()) {
                hija.add(parte);
            }
        }
        return new DatabaseReference(hija);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        entregar(listener, false);
    }

    /**
     * The file does not change while the app runs, so the listener hears the value once, unless it
     * is removed before that.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        OYENTES.add(listener);
        entregar(listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        OYENTES.remove(listener);
    }

    private void entregar(ValueEventListener listener, boolean persistente) {
        Handler principal = new Handler(Looper.getMainLooper());
        Runnable aviso;
        try {
            JsonNode nodo = JSON.readTree(new File(System.getProperty("vigiaas.database")));
            for (String parte : ruta) {
                nodo = nodo.path(parte);
            }
            DataSnapshot snapshot = new DataSnapshot(ordenar(nodo));
            aviso = () -> listener.onDataChange(snapshot);
        } catch (IOException e) {
            aviso = () -> listener.onCancelled(new DatabaseError());
        }
        Runnable avisar = aviso;
        principal.post(() -> {
            if (!persistente || OYENTES.contains(listener)) {
                avisar.run();
            }
        });
    }

    /** Copies the tree with every object's keys in Firebase's order. */
    private static JsonNode ordenar(JsonNode nodo) {
        if (!nodo.isObject()) {
            return nodo;
        }
        List<String> claves = new ArrayList<>();
        for (Iterator<String> it = nodo.fieldNames(); it.hasNext(); ) {
            claves.add(it.next());
        }
        claves.sort(DatabaseReference::compararClaves);
        ObjectNode ordenado = JSON.createObjectNode();
        for (String clave : claves) {
            ordenado.set(clave, ordenar(nodo.get(clave)));
        }
        return ordenado;
    }

    /** Keys that are 32-bit integers come first, by number; the rest follow as strings. */
    static int compararClaves(String a, String b) {
        Integer x = entero(a);
        Integer y = entero(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer entero(String clave) {
        if (!clave.matches("-?(0|[1-9][0-9]*)")) {
            return null;
        }
        try {
            return Integer.valueOf(clave);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
