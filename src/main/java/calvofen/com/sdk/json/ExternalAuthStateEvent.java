/*
 * Its type comes from STATE_GENERATOR, a name unlike the class name.
 */
package calvofen.com.sdk.json;

public class ExternalAuthStateEvent extends Event {
    @Override
    public String getType() {
        return EventNames.STATE_GENERATOR;
    }
}
