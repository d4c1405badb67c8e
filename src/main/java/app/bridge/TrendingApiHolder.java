/*
 * Exposes the shared TrendingApi singleton as an implicitly static interface constant.
 */
package app.bridge;

public interface TrendingApiHolder {
    TrendingApi instance = TrendingApi.INSTANCE;
}
