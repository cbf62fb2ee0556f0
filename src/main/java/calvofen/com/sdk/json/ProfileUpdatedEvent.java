package calvofen.com.sdk.json;

/**
 * Returns CONTACT_PROFILE_UPDATED, a contact type name, unlike OwnProfileUpdated.
 */
public class ProfileUpdatedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.CONTACT_PROFILE_UPDATED;
    }
}
