// Compile-only stand-in for Firestore's Query (a type that merged-class casts name).
package com.google.firebase.firestore.core;

public class Query {
}
