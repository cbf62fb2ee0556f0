/*
 * Adds conferenceId, userId and name to an Event typed PARTICIPANT_ADDED.
 */
package calvofen.com.sdk.json;

public class ConferenceUserAdded extends Event {
    public String conferenceId;

    public String userId;

    public String name;

    @Override
    public String getType() {
        return EventNames.PARTICIPANT_ADDED;
    }
}
