// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.errors;

/** The parsing error: a URL or id that no link factory accepts. */
public class ParsingException extends ExtractionException {
    public ParsingException(String message) { super(message); }
}
