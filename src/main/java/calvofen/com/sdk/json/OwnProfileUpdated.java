package calvofen.com.sdk.json;

/**
 * Differs from ProfileUpdatedEvent only in the type name it returns.
 */
public class OwnProfileUpdated extends Event {
    @Override
    public String getType() {
        return EventNames.OWN_PROFILE_UPDATED;
    }
}
