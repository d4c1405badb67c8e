// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

/** Third name of the items page (y4.e_2 is the one the library builds). */
public abstract class Page extends ItemsPage {
}
