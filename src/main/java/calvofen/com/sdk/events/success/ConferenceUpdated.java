/*
 * The type string comes from EventNames rather than a field, so it stays the same whatever values
 * conferenceId and live hold.
 */
package calvofen.com.sdk.events.success;

import calvofen.com.sdk.json.Event;
import calvofen.com.sdk.json.EventNames;

public class ConferenceUpdated extends Event {
    public String conferenceId;

    public boolean live;

    @Override
    public String getType() {
        return EventNames.CONFERENCE_UPDATED;
    }
}
