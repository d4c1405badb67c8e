// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.errors;

/** The library's checked error: unknown URL, id, page or content. */
public class ExtractionException extends Exception {
    public ExtractionException(String message) { super(message); }
}
