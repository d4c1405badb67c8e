/*
 * Gives implementing types access to the single shared ServiceCommentsApi instance.
 */
package app.bridge;

public interface ServiceCommentsApiHolder {
    ServiceCommentsApi instance = ServiceCommentsApi.INSTANCE;
}
