// Compile-only stand-in for Firestore's ComponentProvider (a type that merged-class casts name).
package com.google.firebase.firestore.core;

public class ComponentProvider {
}
