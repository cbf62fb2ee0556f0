package calvofen.com.sdk.json;

/**
 * Declares no profile fields; getType gives the only distinguishing value.
 */
public class UpdateProfileEvent extends Event {
    @Override
    public String getType() {
        return EventNames.UPDATE_PROFILE;
    }
}
