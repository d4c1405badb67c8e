// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

import java.time.Instant;

/** An upload date. */
public class DateWrapper implements java.io.Serializable {
    private final Instant instant;

    public DateWrapper(Instant instant) { this.instant = instant; }

    public Instant getInstant() { return instant; }
}
