package calvofen.com.sdk.json;

/**
 * Own-variant event with no conference fields, only a fixed type name.
 */
public class OwnConferenceCreated extends Event {
    @Override
    public String getType() {
        return EventNames.OWN_CONFERENCE_CREATED;
    }
}
