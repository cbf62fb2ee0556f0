package calvofen.com.sdk.json;

/**
 * No quality values are declared; only the type name is defined.
 */
public class QualityUpdated extends Event {
    @Override
    public String getType() {
        return EventNames.QUALITY_UPDATED;
    }
}
