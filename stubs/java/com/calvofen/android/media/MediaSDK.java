package com.calvofen.android.media;

import android.content.Context;

import com.calvofen.android.media.peer.SdpDescription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * Stand-in for the native media engine, which can't be had here: no sound, camera or picture. It
 * keeps the state the engine keeps (a peer for each stream of the last SDP offer, with its gain,
 * position and attached renderers; the local mute, camera and video) and answers an offer with an
 * answer built from it. Every peer with a stream is heard at full scale, divided by its gain.
 */
public class MediaSDK {
    public static final int FULL_SCALE = 100;

    private static Context sContext;

    private final boolean mSendMedia;
    private final EglBase.Context mEglContext = new EglBase.Context();
    private final Map<String, Peer> mPeers = new LinkedHashMap<>();
    private boolean mMuted;
    private boolean mVideo;
    private boolean mFrontCamera = true;

    private static class Peer {
        int gain = 1;
        double x, y;
        final List<VideoRenderer.Callbacks> renderers = new ArrayList<>();
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * @param sendMedia false in listener mode: the answers only receive
     */
    public MediaSDK(boolean sendMedia) {
        mSendMedia = sendMedia;
    }

    /**
     * Each "a=msid:" line of the offer is a peer's stream; peers missing from it are dropped.
     */
    public synchronized SdpDescription createAnswer(SdpDescription offer) {
        Map<String, Peer> peers = new LinkedHashMap<>();
        StringBuilder answer = new StringBuilder("v=0\r\n");
        for (String line : offer.sdp.split("\r\n")) {
            if (line.startsWith("a=msid:")) {
                String peerId = line.substring("a=msid:".length());
                peers.put(peerId, mPeers.containsKey(peerId) ? mPeers.get(peerId) : new Peer());
                answer.append("m=audio 9 RTP/AVP 0\r\n").append(line)
                        .append(mSendMedia ? "\r\na=sendrecv\r\n" : "\r\na=recvonly\r\n");
            }
        }
        mPeers.clear();
        mPeers.putAll(peers);
        return new SdpDescription("answer", answer.toString());
    }

    public synchronized void mute(boolean mute) {
        mMuted = mute;
    }

    public synchronized boolean isMuted() {
        return mMuted;
    }

    public synchronized boolean setPeerGain(String peerId, int gain) {
        Peer peer = mPeers.get(peerId);
        if (null == peer) return false;
        peer.gain = gain;
        return true;
    }

    /**
     * 0 for an unknown peer.
     */
    public synchronized int getPeerGain(String peerId) {
        Peer peer = mPeers.get(peerId);
        return null == peer ? 0 : peer.gain;
    }

    public synchronized boolean setPeerPosition(String peerId, double x, double y) {
        Peer peer = mPeers.get(peerId);
        if (null == peer) return false;
        peer.x = x;
        peer.y = y;
        return true;
    }

    public synchronized int getPeerVuMeter(String peerId) {
        Peer peer = mPeers.get(peerId);
        return null == peer ? 0 : FULL_SCALE / peer.gain;
    }

    /**
     * Only a camera that is sending video can be switched.
     */
    public synchronized boolean switchCamera() {
        if (!mVideo) return false;
        mFrontCamera = !mFrontCamera;
        return true;
    }

    public synchronized void setVideo(boolean video) {
        mVideo = video && mSendMedia;
    }

    public synchronized boolean attachMediaStream(MediaStream stream, VideoRenderer.Callbacks renderer) {
        Peer peer = mPeers.get(stream.peerId());
        return null != peer && peer.renderers.add(renderer);
    }

    public synchronized boolean unAttachMediaStream(MediaStream stream, VideoRenderer.Callbacks renderer) {
        Peer peer = mPeers.get(stream.peerId());
        return null != peer && peer.renderers.remove(renderer);
    }

    public EglBase.Context getEglContext() {
        return mEglContext;
    }

    public synchronized void release() {
        mPeers.clear();
        mVideo = false;
    }
}
