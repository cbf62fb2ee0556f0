/*
 * Reply of stopScreenShare; like the start reply, only a type name.
 */
package calvofen.com.sdk.json;

public class StopScreenSharingResponse extends Event {
    @Override
    public String getType() {
        return EventNames.STOP_SCREENSHARE;
    }
}
