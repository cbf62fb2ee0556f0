/*
 * Also serves as the broadcast POST body; the no-argument constructor leaves message null, the
 * other sets it.
 */
package calvofen.com.sdk.json;

public class BroadcastEvent extends Event {
    public String message;

    public BroadcastEvent() {
    }

    public BroadcastEvent(String message) {
        this.message = message;
    }

    @Override
    public String getType() {
        return EventNames.BROADCAST_EVENT;
    }
}
