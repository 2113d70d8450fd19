/* Stand-in for the Firebase Realtime Database client: the JSON tree file could not be read. */
package com.google.firebase.database;

/**
 * Carries no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
