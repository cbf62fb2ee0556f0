/*
 * Wraps the history list as given; the final field fixes the reference, not the list's contents.
 */
package calvofen.com.sdk.events.success;

import java.util.List;

import calvofen.com.sdk.models.HistoryConference;

public class GetConferenceHistoryEvent {
    public final List<HistoryConference> history;

    public GetConferenceHistoryEvent(List<HistoryConference> history) {
        this.history = history;
    }
}
