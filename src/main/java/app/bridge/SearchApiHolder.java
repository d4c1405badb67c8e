/*
 * Gives implementing types access to the single shared SearchApi instance.
 */
package app.bridge;

public interface SearchApiHolder {
    SearchApi instance = SearchApi.INSTANCE;
}
