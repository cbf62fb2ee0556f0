/*
 * Bare Event subtype; its constant type name is all it adds.
 */
package calvofen.com.sdk.json;

public class ContactAdded extends Event {
    @Override
    public String getType() {
        return EventNames.CONTACT_ADDED;
    }
}
