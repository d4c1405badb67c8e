// Compile-only stand-in for Firestore's Mutation.
package com.google.firebase.firestore.model.mutation;

public class Mutation {
}
