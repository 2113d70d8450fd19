/*
 * Holds two process-wide static references, made once when the class first loads, that every
 * screen uses as the roots for database reads and Storage downloads.
 */
package com.zentalor.vigiaas;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * Roots of the Firebase Realtime Database and of Firebase Storage, shared by every screen.
 */
public class BootData {
    public static DatabaseReference Data = FirebaseDatabase.getInstance().getReference();
    public static StorageReference Storage = FirebaseStorage.getInstance().getReference();
}
