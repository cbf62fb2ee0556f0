package calvofen.com.sdk.factories;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import calvofen.com.sdk.json.Event;

public class EventsFactory {
    /**
     * Unknown properties are ignored, so new payload fields don't make decoding fail.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private EventsFactory() {
    }

    /**
     * @return the {@link Event} subtype named by the "type" of the json, or null when the text is
     * no known event
     */
    @Nullable
    public static Event decode(String json) {
        try {
            return MAPPER.readValue(json, Event.class);
        } catch (IOException e) {
            // Malformed or unmatched JSON yields null rather than an exception, so callers must
            // null-check.
            return null;
        }
    }
}
