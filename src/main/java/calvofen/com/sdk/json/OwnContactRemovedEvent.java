package calvofen.com.sdk.json;

/**
 * Holds no contact data; the type name alone marks the removal.
 */
public class OwnContactRemovedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.OWN_CONTACT_REMOVED;
    }
}
