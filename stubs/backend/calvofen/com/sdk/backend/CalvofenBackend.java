/*
 * Stand-in for the SDK's backend: the HTTP API (OAuth2 tokens, identify, conferences, invitations,
 * recording, video, subscriptions) and the user websocket, served by okhttp's MockWebServer on
 * loopback; keeps real state. Every answer is computed from that state (no canned responses).
 * Used by the SDK's Robolectric tests and the example; it depends on no SDK class.
 */
package calvofen.com.sdk.backend;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class CalvofenBackend {

    private static final class User {
        final String id, externalId;
        String name, avatarUrl, uploadToken;
        User(String id, String externalId) { this.id = id; this.externalId = externalId; }
    }

    private static final class Session {
        final User user;
        final String userToken = rnd(), jwtUserToken = rnd(), cookie = rnd();
        boolean open = true;
        WebSocket socket;
        Session(User user) { this.user = user; }
    }

    private static final class Conference {
        final String id, alias, socketId = rnd(), ownerId;
        final boolean demo;
        boolean recording;
        final Map<String, String> participants = new LinkedHashMap<>(); // userId -> name, join order
        final Set<String> invitees = new LinkedHashSet<>(), videoOn = new LinkedHashSet<>();
        final Set<String> subscribers = new LinkedHashSet<>(), callSubscribers = new LinkedHashSet<>();
        final Map<String, JsonNode> answers = new LinkedHashMap<>();
        final List<Map<String, Object>> history = new ArrayList<>();
        Conference(String id, String alias, String ownerId, boolean demo) {
            this.id = id; this.alias = alias; this.ownerId = ownerId; this.demo = demo;
        }
        boolean live() { return !participants.isEmpty(); }
        void log(String userId, String action) { history.add(obj("userId", userId, "action", action)); }
    }

    /** An HTTP error answer, thrown from anywhere in a handler. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final ObjectMapper mapper = new ObjectMapper();
    private final MockWebServer server = new MockWebServer();
    private final Object lock = new Object();
    private final String appId, password;
    private final Set<String> accessTokens = new HashSet<>(), refreshTokens = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();             // by id
    private final Map<String, Session> sessions = new LinkedHashMap<>();       // open sessions by jwtUserToken
    private final Map<String, Conference> conferences = new LinkedHashMap<>(); // by id
    private int userCount, conferenceCount;

    public CalvofenBackend(String appId, String password) {
        this.appId = appId;
        this.password = password;
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return handle(request); }
        });
    }

    public void start() throws IOException { server.start(InetAddress.getByName("127.0.0.1"), 0); }

    public String url() { return "http://127.0.0.1"; }

    public String port() { return String.valueOf(server.getPort()); }

    /** Every access token issued so far becomes unknown (401); refresh tokens stay valid. */
    public void expireAccessTokens() { synchronized (lock) { accessTokens.clear(); } }

    /** The server drops every open user socket (close code 1001). */
    public void dropSockets() { synchronized (lock) { closeSockets(1001, "server dropped the socket"); } }

    public boolean isVideoOn(String conferenceId, String userId) {
        synchronized (lock) {
            Conference c = conferences.get(conferenceId);
            return c != null && c.videoOn.contains(userId);
        }
    }

    public void shutdown() throws IOException {
        synchronized (lock) { closeSockets(1001, "server shutting down"); }
        server.shutdown();
    }

    // ---- dispatch -------------------------------------------------------------------------------

    private MockResponse handle(RecordedRequest r) {
        synchronized (lock) {
            try {
                return route(r);
            } catch (Fail f) {
                return json(f.code, obj("error", f.getMessage()));
            } catch (IOException e) {
                return json(400, obj("error", "malformed JSON body: " + e.getMessage()));
            }
        }
    }

    private MockResponse route(RecordedRequest r) throws IOException {
        JsonNode b = r.getBodySize() > 0 ? mapper.readTree(r.getBody().readUtf8()) : mapper.createObjectNode();
        String[] a;
        if (match(r, "POST oauth2/token") != null) return token(r, b);
        if (match(r, "POST oauth2/refresh") != null) {
            if (!refreshTokens.remove(str(b, "refreshToken"))) throw new Fail(400, "unknown refresh token");
            return newTokens();
        }
        if (match(r, "GET socket") != null) return socket(r);
        if (match(r, "POST identify") != null) { bearer(r); return identify(b); }
        if (match(r, "GET users/me/upload-token") != null) {
            User u = session(r, null).user;
            u.uploadToken = rnd();
            return ok(obj("uploadToken", u.uploadToken));
        }
        if ((a = match(r, "POST users/*/logout|join|unsubscribe")) != null) {
            Session s = session(r, a[0]);
            switch (a[1]) {
                case "logout" -> close(s);
                case "join" -> { return join(s.user, b); }
                default -> conferences.values().forEach(c -> c.subscribers.remove(s.user.id));
            }
            return ok(obj());
        }
        if (match(r, "POST conferences") != null) return create(session(r, null).user, str(b, "conferenceAlias"), false);
        if (match(r, "POST conferences/demo") != null) return create(session(r, null).user, null, true);
        if ((a = match(r, "POST conferences/*/answer/*")) != null) {
            User u = session(r, a[1]).user;
            Conference c = conference(a[0], false);
            if (!c.participants.containsKey(u.id)) throw new Fail(404, u.id + " is not in " + c.id);
            c.answers.put(u.id, b);
            return ok(obj());
        }
        if ((a = match(r, "POST sockets/*/broadcast")) != null) {
            User u = session(r, null).user;
            String socketId = a[0];
            Conference c = conferences.values().stream().filter(x -> x.socketId.equals(socketId)).findFirst()
                    .orElseThrow(() -> new Fail(404, "unknown socket " + socketId));
            participant(c, u);
            for (String p : c.participants.keySet())
                if (!p.equals(u.id)) push(p, obj("type", "BroadcastEvent", "message", str(b, "message")));
            return ok(obj());
        }
        if ((a = match(r, "POST conferences/*/leave|invite|decline|remind|replay|subscribe")) != null) {
            User u = session(r, null).user;
            return conferenceAction(u, conference(a[0], a[1].equals("subscribe")), a[1], b);
        }
        if ((a = match(r, "POST conferences/*/recording/start|stop")) != null) {
            User u = session(r, null).user;
            Conference c = participant(conference(a[0], false), u);
            c.recording = a[1].equals("start");
            c.log(u.id, "recording " + (c.recording ? "started" : "stopped"));
            for (String p : c.participants.keySet())
                push(p, obj("type", "RecordingStatusUpdated", "conferenceId", c.id, "recording", c.recording));
            return ok(obj());
        }
        if ((a = match(r, "POST conferences/*/call/subscribe|unsubscribe")) != null) {
            User u = session(r, null).user;
            Conference c = conference(a[0], true);
            if (a[1].equals("subscribe")) c.callSubscribers.add(u.id); else c.callSubscribers.remove(u.id);
            return ok(obj());
        }
        if ((a = match(r, "POST conferences/*/videos/*/start|stop")) != null) {
            Conference c = participant(conference(a[0], false), session(r, null).user);
            if (a[2].equals("start")) c.videoOn.add(a[1]); else c.videoOn.remove(a[1]);
            return ok(obj());
        }
        if ((a = match(r, "GET conferences/*/status|history")) != null) {
            session(r, null);
            Conference c = conference(a[0], false);
            return a[1].equals("status") ? ok(obj("conferenceId", c.id, "live", c.live())) : ok(c.history);
        }
        throw new Fail(404, "no such endpoint: " + r.getMethod() + " " + r.getPath());
    }

    /**
     * Matches "METHOD seg/seg" against the request path below /v1/ (query ignored). A "*" segment
     * captures any non-empty value, an "a|b" segment captures one of the listed words.
     * Returns the captures, or null when the request does not match.
     */
    private static String[] match(RecordedRequest r, String pattern) {
        String[] p = pattern.split(" ", 2);
        String path = r.getPath();
        if (path == null || !r.getMethod().equals(p[0]) || !path.startsWith("/v1/")) return null;
        int q = path.indexOf('?');
        String[] want = p[1].split("/"), got = path.substring(4, q < 0 ? path.length() : q).split("/", -1);
        if (want.length != got.length) return null;
        List<String> captures = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            String seg = URLDecoder.decode(got[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            boolean any = want[i].equals("*") && !seg.isEmpty();
            boolean oneOf = want[i].contains("|") && List.of(want[i].split("\\|")).contains(seg);
            if (any || oneOf) captures.add(seg);
            else if (!want[i].equals(seg)) return null;
        }
        return captures.toArray(String[]::new);
    }

    // ---- auth -----------------------------------------------------------------------------------

    private MockResponse token(RecordedRequest r, JsonNode b) {
        String expected = appId + ":" + password;
        boolean good = false;
        for (String h : r.getHeaders().values("Authorization")) {
            if (!h.regionMatches(true, 0, "Basic ", 0, 6)) continue;
            try {
                good |= expected.equals(new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) { /* not base64: wrong credentials */ }
        }
        if (!good) throw new Fail(400, "invalid client credentials");
        if (!"client_credentials".equals(str(b, "grantType"))) throw new Fail(400, "unsupported grantType");
        return newTokens();
    }

    private MockResponse newTokens() {
        String access = rnd(), refresh = rnd();
        accessTokens.add(access);
        refreshTokens.add(refresh);
        return ok(obj("accessToken", access, "refreshToken", refresh));
    }

    private void bearer(RecordedRequest r) {
        for (String h : r.getHeaders().values("Authorization"))
            if (h.regionMatches(true, 0, "bearer ", 0, 7) && accessTokens.contains(h.substring(7).trim())) return;
        throw new Fail(401, "missing, unknown or expired access token");
    }

    /** Bearer (401), then X-Token of an open session (403), then the path's userToken if any (403). */
    private Session session(RecordedRequest r, String pathUserToken) {
        bearer(r);
        Session s = sessions.get(r.getHeader("X-Token"));
        if (s == null) throw new Fail(403, "missing or unknown X-Token");
        if (pathUserToken != null && !pathUserToken.equals(s.userToken)) throw new Fail(403, "userToken is not this session's");
        return s;
    }

    private MockResponse identify(JsonNode b) {
        String externalId = str(b, "externalId");
        User u = externalId == null ? null
                : users.values().stream().filter(x -> externalId.equals(x.externalId)).findFirst().orElse(null);
        if (u == null) {
            u = new User("user-" + ++userCount, externalId);
            users.put(u.id, u);
        }
        if (str(b, "name") != null || u.name == null) u.name = str(b, "name");
        if (str(b, "avatarUrl") != null) u.avatarUrl = str(b, "avatarUrl");
        Session s = new Session(u);
        sessions.put(s.jwtUserToken, s);
        return ok(obj("id", u.id, "userToken", s.userToken, "jwtUserToken", s.jwtUserToken))
                .addHeader("Set-Cookie", "calvofen_session=" + s.cookie + "; Path=/");
    }

    private void close(Session s) {
        s.open = false;
        sessions.remove(s.jwtUserToken);
        if (s.socket != null) s.socket.close(1000, "logged out");
        s.socket = null;
    }

    // ---- socket ---------------------------------------------------------------------------------

    private MockResponse socket(RecordedRequest r) {
        Session s = sessions.get(r.getRequestUrl().queryParameter("Token"));
        if (s == null || !s.userToken.equals(r.getHeader("Calvofen-Token"))) throw new Fail(403, "unknown session");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                synchronized (lock) {
                    if (s.open) s.socket = ws; else ws.close(1000, "session closed");
                }
            }
            @Override public void onClosing(WebSocket ws, int code, String reason) {
                forget(s, ws);
                ws.close(1000, null); // complete the close handshake
            }
            @Override public void onClosed(WebSocket ws, int code, String reason) { forget(s, ws); }
            @Override public void onFailure(WebSocket ws, Throwable t, Response response) { forget(s, ws); }
        });
    }

    private void forget(Session s, WebSocket ws) {
        synchronized (lock) { if (s.socket == ws) s.socket = null; }
    }

    private void closeSockets(int code, String reason) {
        for (Session s : sessions.values()) {
            if (s.socket != null) s.socket.close(code, reason);
            s.socket = null;
        }
    }

    private void push(String userId, Map<String, Object> event) {
        String text = write(event);
        for (Session s : sessions.values())
            if (s.user.id.equals(userId) && s.socket != null) s.socket.send(text);
    }

    // ---- conferences ----------------------------------------------------------------------------

    private Conference conference(String key, boolean orAlias) {
        Conference c = key == null ? null : conferences.get(key);
        if (c == null && orAlias && key != null)
            c = conferences.values().stream().filter(x -> x.alias.equals(key)).findFirst().orElse(null);
        if (c == null) throw new Fail(404, "unknown conference " + key);
        return c;
    }

    private static Conference participant(Conference c, User u) {
        if (!c.participants.containsKey(u.id)) throw new Fail(403, u.id + " is not in " + c.id);
        return c;
    }

    private MockResponse create(User owner, String alias, boolean demo) {
        Conference c = alias == null ? null
                : conferences.values().stream().filter(x -> x.alias.equals(alias)).findFirst().orElse(null);
        if (c == null) { // an alias names one conference: creating it again returns the existing one
            String id = "conf-" + ++conferenceCount;
            c = new Conference(id, demo ? "demo-" + id : alias != null ? alias : id, owner.id, demo);
            conferences.put(id, c);
            c.log(owner.id, "created");
        }
        return ok(obj("conferenceId", c.id, "conferenceAlias", c.alias));
    }

    private MockResponse join(User u, JsonNode b) {
        Conference c = conference(str(b, "conferenceId"), true);
        boolean wasLive = c.live(), added = !c.participants.containsKey(u.id);
        if (added) {
            c.participants.put(u.id, u.name);
            c.log(u.id, "joined");
        }
        List<Object> list = new ArrayList<>();
        c.participants.forEach((id, name) -> list.add(obj("userId", id, "name", name)));
        if (added)
            for (String p : c.participants.keySet())
                if (!p.equals(u.id)) push(p, obj("type", "ParticipantAdded", "conferenceId", c.id, "userId", u.id, "name", u.name));
        offers(c);
        if (!wasLive && c.live()) statusChanged(c);
        return ok(obj("conferenceId", c.id, "conferenceAlias", c.alias, "socketId", c.socketId, "participants", list));
    }

    private MockResponse conferenceAction(User u, Conference c, String action, JsonNode b) {
        switch (action) {
            case "leave" -> {
                if (c.participants.remove(u.id) == null) throw new Fail(404, u.id + " is not in " + c.id);
                c.videoOn.remove(u.id);
                c.answers.remove(u.id);
                c.log(u.id, "left");
                for (String p : c.participants.keySet())
                    push(p, obj("type", "ParticipantUpdated", "conferenceId", c.id, "userId", u.id, "status", "LEFT"));
                offers(c);
                if (!c.live()) statusChanged(c);
            }
            case "invite" -> {
                for (JsonNode user : b.path("users")) {
                    if (!user.isTextual()) continue;
                    c.invitees.add(user.asText());
                    c.log(user.asText(), "invited");
                    push(user.asText(), obj("type", "InvitationReceivedEvent", "conferenceId", c.id));
                }
            }
            case "decline" -> {
                if (!c.invitees.remove(u.id)) throw new Fail(403, u.id + " is not invited to " + c.id);
                c.log(u.id, "declined");
            }
            case "remind" -> {
                for (String invitee : c.invitees)
                    if (!c.participants.containsKey(invitee))
                        push(invitee, obj("type", "InvitationReceivedEvent", "conferenceId", c.id));
            }
            case "replay" -> {
                c.log(u.id, "replayed");
                return ok(obj("conferenceId", c.id));
            }
            default -> { // subscribe
                c.subscribers.add(u.id);
                return ok(obj("conferenceAlias", c.alias));
            }
        }
        return ok(obj());
    }

    /** To every participant: an offer with one audio m-line per other participant, in join order. */
    private void offers(Conference c) {
        for (String p : c.participants.keySet()) {
            StringBuilder sdp = new StringBuilder("v=0\r\n");
            for (String q : c.participants.keySet())
                if (!q.equals(p)) sdp.append("m=audio 9 RTP/AVP 0\r\na=msid:").append(q).append("\r\n");
            push(p, obj("type", "OfferCreated", "conferenceId", c.id,
                    "description", obj("type", "offer", "sdp", sdp.toString())));
        }
    }

    /** ConferenceStatusUpdated to status and call subscribers, each user once. */
    private void statusChanged(Conference c) {
        Set<String> to = new LinkedHashSet<>(c.subscribers);
        to.addAll(c.callSubscribers);
        for (String user : to) push(user, obj("type", "ConferenceStatusUpdated", "conferenceId", c.id, "live", c.live()));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private MockResponse ok(Object body) { return json(200, body); }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(write(body));
    }

    private String write(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String str(JsonNode b, String field) {
        JsonNode v = b.path(field);
        return v.isTextual() ? v.asText() : null;
    }

    /** An ordered JSON object from key, value, key, value... (null values allowed). */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String rnd() {
        byte[] bytes = new byte[18];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
