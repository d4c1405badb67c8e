// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

/** Subscription import sources. */
public enum ContentSource { CHANNEL_URL, INPUT_STREAM }
