/*
 * Replay request body; offset is a primitive long, so it is never null.
 */
package calvofen.com.sdk.json;

public class SdkConferenceReplayBody {
    public long offset;

    public SdkConferenceReplayBody(long offset) {
        this.offset = offset;
    }
}
