// Compile-only stand-in for Firestore's AggregateQuery (a type that a merged-class cast names).
package com.google.firebase.firestore;

public class AggregateQuery {
}
