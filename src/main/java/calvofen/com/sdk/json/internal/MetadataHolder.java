package calvofen.com.sdk.json.internal;

/**
 * Metadata sent with a new conference.
 */
public class MetadataHolder {
    public boolean stats;

    /**
     * Returns this, so the setter can be chained while building metadata.
     */
    public MetadataHolder setStats(boolean stats) {
        this.stats = stats;
        return this;
    }
}
