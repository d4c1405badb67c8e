/*
 * Exposes the shared LocalizationApi singleton as an implicitly static interface constant.
 */
package app.bridge;

public interface LocalizationApiHolder {
    LocalizationApi instance = LocalizationApi.INSTANCE;
}
