package calvofen.com.sdk.json;

/**
 * Declares no status field, unlike ParticipantUpdated; only a type name.
 */
public class PeerConnectionStatusUpdated extends Event {
    @Override
    public String getType() {
        return EventNames.PEER_CONNECTION_UPDATED;
    }
}
