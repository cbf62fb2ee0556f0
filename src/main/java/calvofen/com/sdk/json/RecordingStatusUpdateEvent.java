/*
 * recording is a primitive boolean, so it reads false when never set.
 */
package calvofen.com.sdk.json;

public class RecordingStatusUpdateEvent extends Event {
    public String conferenceId;

    public boolean recording;

    @Override
    public String getType() {
        return EventNames.RECORDING_STATUS_UPDATE;
    }
}
