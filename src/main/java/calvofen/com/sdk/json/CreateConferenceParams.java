/*
 * A chainable holder for the inputs to conference creation: an optional alias, plus a metadata
 * object whose stats flag can be set through the constructor or setStats.
 */
package calvofen.com.sdk.json;

import android.support.annotation.Nullable;

import calvofen.com.sdk.json.internal.MetadataHolder;

/**
 * Wrapping values to create a conference
 */
public class CreateConferenceParams {

    @Nullable
    public String conferenceAlias;

    /**
     * Created along with the object, so the constructors and setStats can call setStats on it
     * right away.
     */
    public MetadataHolder metadata = new MetadataHolder();

    public CreateConferenceParams() {

    }

    public CreateConferenceParams(boolean stats) {
        this();
        metadata.setStats(stats);
    }

    public CreateConferenceParams setStats(boolean activate) {
        metadata.setStats(activate);
        return this;
    }

    public CreateConferenceParams setAlias(@Nullable String alias) {
        this.conferenceAlias = alias;
        return this;
    }
}
