/*
 * Gives implementing types access to the single shared ServiceChannelApi instance.
 */
package app.bridge;

public interface ServiceChannelApiHolder {
    ServiceChannelApi instance = ServiceChannelApi.INSTANCE;
}
