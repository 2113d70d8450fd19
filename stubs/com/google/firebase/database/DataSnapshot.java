/*
 * Stand-in for the Firebase Realtime Database client: the value at one path of the JSON tree,
 * mapped onto the app's classes by their public fields.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final JsonNode nodo;

    DataSnapshot(JsonNode nodo) {
        this.nodo = nodo;
    }

    public boolean exists() {
        return !nodo.isMissingNode() && !nodo.isNull();
    }

    public <T> T getValue(Class<T> clase) {
        if (!exists()) {
            return null;
        }
        try {
            return DatabaseReference.JSON.treeToValue(nodo, clase);
        } catch (JsonProcessingException e) {
            // A value that won't map throws IllegalArgumentException here, where Firebase throws
            // DatabaseException.
            throw new IllegalArgumentException("No se puede convertir a " + clase.getName(), e);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> hijos = new ArrayList<>();
        for (JsonNode hijo : nodo) {
            hijos.add(new DataSnapshot(hijo));
        }
        return hijos;
    }
}
