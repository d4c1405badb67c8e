// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

/** One subscription: service id, channel url, channel name. */
public class SubscriptionItem implements java.io.Serializable {
    private final int serviceId;
    private final String url;
    private final String name;

    public SubscriptionItem(int serviceId, String url, String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() { return serviceId; }
    public String getUrl() { return url; }
    public String getName() { return name; }
}
