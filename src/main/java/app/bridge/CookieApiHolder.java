/*
 * Exposes the shared CookieApi singleton as an implicitly static interface constant.
 */
package app.bridge;

public interface CookieApiHolder {
    CookieApi instance = CookieApi.INSTANCE;
}
