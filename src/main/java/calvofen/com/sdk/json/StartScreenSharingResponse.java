/*
 * Reply of startScreenShare, typed as an Event with its own type name.
 */
package calvofen.com.sdk.json;

public class StartScreenSharingResponse extends Event {
    @Override
    public String getType() {
        return EventNames.START_SCREENSHARE;
    }
}
