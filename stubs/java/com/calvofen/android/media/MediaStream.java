package com.calvofen.android.media;

/**
 * Stand-in for a stream of the native media engine: the media of one peer.
 */
public class MediaStream {
    private final String peerId;

    public MediaStream(String peerId) {
        this.peerId = peerId;
    }

    public String peerId() {
        return peerId;
    }
}
