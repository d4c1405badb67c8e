/*
 * Gives implementing types access to the single shared ServiceApi instance.
 */
package app.bridge;

public interface ServiceApiHolder {
    ServiceApi instance = ServiceApi.INSTANCE;
}
