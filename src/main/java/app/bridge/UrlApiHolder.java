/*
 * Exposes the shared UrlApi singleton as an implicitly static interface constant.
 */
package app.bridge;

public interface UrlApiHolder {
    UrlApi instance = UrlApi.INSTANCE;
}
