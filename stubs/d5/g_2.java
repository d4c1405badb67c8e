// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package d5;

/** Obfuscated name of the stream item; streams.StreamItem does the work. */
public class g_2 extends streams.StreamItem {
    public g_2(app.extractor.ExtractorRegistry s, org.json.JSONObject video, java.util.Locale locale) { super(s, video, locale); }
}
