// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

/** One subscription: a = service id, b = channel url, c = channel name. */
public class SubscriptionItem implements java.io.Serializable {
    public final int a;
    public final String b;
    public final String c;

    public SubscriptionItem(int serviceId, String url, String name) {
        a = serviceId;
        b = url;
        c = name;
    }
}
