// Compile-only stand-in for Play Billing's obfuscated message helper.
package com.android.billingclient.api;

public final class a_2 {
    public static String i(int value, String prefix) {
        return null;
    }
}
