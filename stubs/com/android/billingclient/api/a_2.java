// Compile-only stand-in for Play Billing's obfuscated message helper (appends an int to a prefix).
package com.android.billingclient.api;

public final class a_2 {
    public static String i(int value, String prefix) {
        return prefix + value;
    }
}
