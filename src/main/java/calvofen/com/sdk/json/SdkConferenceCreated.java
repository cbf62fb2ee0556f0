package calvofen.com.sdk.json;

/**
 * Typed by SDK_CONFERENCE_CREATED, separate from OwnConferenceCreated's type name.
 */
public class SdkConferenceCreated extends Event {
    @Override
    public String getType() {
        return EventNames.SDK_CONFERENCE_CREATED;
    }
}
