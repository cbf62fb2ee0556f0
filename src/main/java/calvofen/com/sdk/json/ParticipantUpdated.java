/*
 * status is kept as a raw string, not an enum, so any value passes through.
 */
package calvofen.com.sdk.json;

public class ParticipantUpdated extends Event {
    public String conferenceId;

    public String userId;

    public String status;

    @Override
    public String getType() {
        return EventNames.PARTICIPANT_UPDATED;
    }
}
