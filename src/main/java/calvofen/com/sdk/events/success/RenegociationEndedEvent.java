/*
 * Carries no data of its own; only its getType value distinguishes it.
 */
package calvofen.com.sdk.events.success;

import calvofen.com.sdk.json.Event;
import calvofen.com.sdk.json.EventNames;

public class RenegociationEndedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.RENEGOCIATION_ENDED;
    }
}
