package calvofen.com.sdk.utils;

import calvofen.com.sdk.core.CalvofenSdkTemplate;

/**
 * The server the SDK talks to. The system properties calvofen.server_url and
 * calvofen.server_port point it elsewhere; the socket lives on the same server.
 */
public class CalvofenServerUrl {
    private static final String SERVER_URL = "https://session.calvofen.com";
    private static final String SERVER_PORT = "443";

    private final String serverUrl;
    private final String serverPort;

    public CalvofenServerUrl(CalvofenSdkTemplate sdk) {
        // The properties are read once, here, so later changes affect only new instances.
        serverUrl = System.getProperty("calvofen.server_url", SERVER_URL);
        serverPort = System.getProperty("calvofen.server_port", SERVER_PORT);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getSocketUrl() {
        // Only a leading scheme is swapped: https gives wss and http gives ws. serverUrl must
        // carry no port or path. An https server on port 443 yields a wss URL ending in
        // :443/v1/socket.
        return serverUrl.replaceFirst("^http", "ws") + ":" + serverPort + "/v1/socket";
    }
}
