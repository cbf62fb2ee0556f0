/*
 * Field-backed participant: getUserId returns the public userId field, so writing that field
 * changes the id callers see, and the no-argument constructor leaves userId, name and status all
 * null.
 */
package calvofen.com.sdk.models.impl;

import calvofen.com.sdk.models.abs.ConferenceUser;

/**
 * A participant of the current conference.
 */
public class DefaultConferenceUser extends ConferenceUser {
    public String userId;

    public String name;

    public String status;

    public DefaultConferenceUser() {
    }

    public DefaultConferenceUser(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
