// Compile-only stand-in for Firestore's auth User.
package com.google.firebase.firestore.auth;

public class User {
}
