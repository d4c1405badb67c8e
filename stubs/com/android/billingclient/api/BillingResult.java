// Compile-only stand-in for Play Billing's BillingResult and its builder (Utils.buildBillingResult);
// no entry point builds one, and nothing here grants a purchase.
package com.android.billingclient.api;

public final class BillingResult {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Ignores its argument; Play Billing's builder keeps the response code.
         */
        public Builder setResponseCode(int responseCode) { return this; }
        public Builder setDebugMessage(String debugMessage) { return this; }
        public BillingResult build() { return new BillingResult(); }
    }
}
