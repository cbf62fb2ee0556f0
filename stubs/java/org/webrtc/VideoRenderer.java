package org.webrtc;

/**
 * Stand-in for the WebRTC video renderer of the native media engine, which is not available here.
 */
public class VideoRenderer {
    /**
     * What draws a stream's frames.
     */
    public interface Callbacks {
    }
}
