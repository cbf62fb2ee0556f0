package calvofen.com.sdk.json;

import calvofen.com.sdk.networking.DeviceType;

/**
 * Body of a join: the conference and the joining device.
 */
public class DeviceEvent {
    public String conferenceId;

    public DeviceType deviceType;

    /**
     * Built only through this constructor; it is the body of the join request.
     */
    public DeviceEvent(String conferenceId, DeviceType deviceType) {
        this.conferenceId = conferenceId;
        this.deviceType = deviceType;
    }
}
