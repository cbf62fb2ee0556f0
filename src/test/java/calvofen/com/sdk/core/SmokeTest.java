package calvofen.com.sdk.core;

import static org.junit.Assert.*;

import org.junit.Test;

import calvofen.com.sdk.json.BroadcastEvent;
import calvofen.com.sdk.models.impl.DefaultConferenceUser;

public class SmokeTest extends SdkTestCase {
    @Test
    public void logsIn() throws Throwable {
        CalvofenSdk a = loggedIn("ann");
        CalvofenSdk b = loggedIn("bob");
        assertTrue(get(a.getConferenceService().create()));
        String id = a.getConferenceService().getConferenceId();
        assertTrue(get(b.getConferenceService().join(id)));
        await(() -> a.getConferenceService().getConferenceRoomSize() == 2);
        String bobId = null;
        for (DefaultConferenceUser u : a.getConferenceService().getConferenceUsers()) if (u.name.equals("bob")) bobId = u.userId;
        final String bid = bobId;
        await(() -> a.getConferenceService().getSdkPeerVuMeter(bid) > 0);
        assertEquals(bid, a.getConferenceService().currentSpeaker());
        assertTrue(get(b.getConferenceService().sendBroadcastMessage("hi")));
        await(() -> !events(BroadcastEvent.class).isEmpty());
        assertEquals("hi", events(BroadcastEvent.class).get(0).message);
        assertTrue(get(b.getConferenceService().leave()));
        await(() -> a.getConferenceService().getConferenceRoomSize() == 1);
        assertTrue(get(a.logout()));
        assertFalse(a.isSocketOpen());
    }
}
