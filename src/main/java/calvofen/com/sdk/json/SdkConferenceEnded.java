package calvofen.com.sdk.json;

/**
 * Separate type from ConferenceEnded, though neither declares fields.
 */
public class SdkConferenceEnded extends Event {
    @Override
    public String getType() {
        return EventNames.SDK_CONFERENCE_ENDED;
    }
}
