/*
 * Exposes the shared VideoExtractorApi singleton as an implicitly static interface constant.
 */
package app.bridge;

public interface VideoExtractorApiHolder {
    VideoExtractorApi instance = VideoExtractorApi.INSTANCE;
}
