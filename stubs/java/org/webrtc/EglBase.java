package org.webrtc;

/**
 * Stand-in for the WebRTC EGL wrapper of the native media engine, which is not available here.
 */
public class EglBase {
    /**
     * The shared rendering context that video views are set up with.
     */
    public static class Context {
    }
}
