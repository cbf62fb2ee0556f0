/*
 * Turns each socket callback, keyed by one of CalvofenWebSocket's type constants, into a post on
 * the default EventBus. Message texts are decoded into typed events. State, connect, error and
 * disconnect notices are each wrapped with their text in their own event class.
 */
package calvofen.com.sdk.core;

import org.greenrobot.eventbus.EventBus;

import calvofen.com.sdk.events.error.SocketDisconnectedEvent;
import calvofen.com.sdk.events.error.SocketErrorEvent;
import calvofen.com.sdk.events.success.SocketConnectedEvent;
import calvofen.com.sdk.events.success.SocketStateChangeEvent;
import calvofen.com.sdk.factories.EventsFactory;
import calvofen.com.sdk.json.Event;

/**
 * Posts what the socket tells on the default EventBus.
 */
final class CalvofenDispatcher {
    private CalvofenDispatcher() {
    }

    /**
     * type must be non-null, because a switch on a null String throws NullPointerException. A type
     * that matches no case posts nothing.
     */
    static void dispatch(String type, String message) {
        EventBus bus = EventBus.getDefault();
        switch (type) {
            case CalvofenWebSocket.SOCKET_MESSAGE:
                // A text that is no known event is dropped.
                Event event = EventsFactory.decode(message);
                if (null != event) bus.post(event);
                break;
            case CalvofenWebSocket.SOCKET_STATE_CHANGE:
                bus.post(new SocketStateChangeEvent(message));
                break;
            case CalvofenWebSocket.SOCKET_CONNECTED:
                bus.post(new SocketConnectedEvent(message));
                break;
            case CalvofenWebSocket.SOCKET_ERROR:
                bus.post(new SocketErrorEvent(message));
                break;
            case CalvofenWebSocket.SOCKET_DISCONNECTED:
                bus.post(new SocketDisconnectedEvent(message));
                break;
        }
    }
}
