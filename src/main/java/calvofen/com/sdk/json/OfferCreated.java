/*
 * Event holding a conference id and an SDP description, the same type the answer POST sends.
 */
package calvofen.com.sdk.json;

import com.calvofen.android.media.peer.SdpDescription;

public class OfferCreated extends Event {
    public String conferenceId;

    public SdpDescription description;

    @Override
    public String getType() {
        return EventNames.OFFER_CREATED;
    }
}
