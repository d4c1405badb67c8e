// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package e5;

/** Subscription import sources (obfuscated enum name). */
public enum a_2 { CHANNEL_URL, INPUT_STREAM }
