package com.calvofen.android.media.peer;

/**
 * Stand-in for the native media engine's session description: its type ("offer" or "answer") and
 * its SDP text.
 */
public class SdpDescription {
    public String type;

    public String sdp;

    public SdpDescription() {
    }

    public SdpDescription(String type, String sdp) {
        this.type = type;
        this.sdp = sdp;
    }
}
