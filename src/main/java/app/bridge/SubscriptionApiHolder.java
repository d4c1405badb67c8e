/*
 * Exposes the SubscriptionApiSetup singleton as an interface constant, implicitly public, static
 * and final.
 */
package app.bridge;

public interface SubscriptionApiHolder {
    SubscriptionApiSetup instance = SubscriptionApiSetup.INSTANCE;
}
