/*
 * Stats message typed by name only; no statistics fields are declared here.
 */
package calvofen.com.sdk.json;

public class ConferenceStats extends Event {
    @Override
    public String getType() {
        return EventNames.CONFERENCE_STATS;
    }
}
