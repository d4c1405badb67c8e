// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;

/** Builds an extractor from a url or an id. */
public interface ExtractorFactory {
    Extractor create(String url, String id) throws ExtractionException;
}
