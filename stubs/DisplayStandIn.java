/*
 * STAND-IN for a meeting-room display, the "receiver" of the app's mirroring and remote control
 * (a device, not rebuilt). Bound to one loopback address of its own (127.0.0.2, 127.0.0.3, ...):
 * - announces itself by datagram to a configurable address (127.0.0.1:8888 by default);
 * - port 9019: "PROTOCOLVERSION 2" shows a fresh PIN, "PIN <code>" is answered "OK" for the right
 *   code, "HIDEPIN" hides it;
 * - port 9018: the control connection; records RESOLUTION, FULLSCREEN and PING lines;
 * - port 9020 (VIDEO_PORT): receives the screen stream and counts its bytes;
 * - port 9023: HTTP, GET /gettoken?pin=<code> gives a token; every other path is a command obeyed
 *   with "Authorization: Bearer <token>";
 * - port 80: HTTP, the JSON-RPC API at /sony/<service> (system, audio, avContent).
 * All answers come from the display's own state: power, name, volume, mute, inputs, channels and
 * what plays.
 *
 * Run: java stubs/DisplayStandIn.java <ip> <name> <TABLET|PROJECTOR|BRAVIA> [announce-host:port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imitates one display on a loopback address of its own. The constructor binds all five ports at
 * once. Each accepted socket and each HTTP exchange runs on one shared pool of daemon threads. The
 * two HTTP handlers run one at a time under the instance lock, so power, volume, mute and what
 * plays change as one step. Callers can then read pin(), controlLines, commands, videoBytes and
 * videoEnded to see what the app sent.
 */
public final class DisplayStandIn implements AutoCloseable {
    public static final String MAGIC = "TEOS Connect Receiver message";
    public static final int PIN_PORT = 9019;
    public static final int CONTROL_PORT = 9018;
    public static final int VIDEO_PORT = 9020;
    public static final int REMOTE_PORT = 9023;
    public static final int API_PORT = 80;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[][] INPUTS = {
        {"extInput:hdmi?port=1", "HDMI 1"}, {"extInput:hdmi?port=2", "HDMI 2"}, {"extInput:composite?port=1", "AV"}};
    private static final String[] CHANNELS = {"News", "Sport", "Movies"};

    private final String host;
    private final String name;
    private final String type;
    private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private final List<ServerSocket> sockets = new ArrayList<>();
    private final List<HttpServer> httpServers = new ArrayList<>();

    /** Each line the control connection received, and each remote command obeyed, in order. */
    public final List<String> controlLines = Collections.synchronizedList(new ArrayList<>());
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    public final AtomicLong videoBytes = new AtomicLong();
    public volatile boolean videoEnded;

    private volatile String pin;
    private volatile String token;
    private boolean powerOn = true;
    private int volume = 20;
    private final int maxVolume = 100;
    private boolean mute;
    private String playing = channelUri(0);

    public DisplayStandIn(String host, String name, String type) throws IOException {
        this.host = host;
        this.name = name;
        this.type = type;
        listen(PIN_PORT, this::pinConnection);
        listen(CONTROL_PORT, socket -> eachLine(socket, controlLines::add));
        listen(VIDEO_PORT, this::videoConnection);
        http(REMOTE_PORT, "/", this::remoteCommand);
        http(API_PORT, "/sony/", this::apiCall);
    }

    /** The PIN the display shows, null while none is shown. */
    public String pin() {
        return pin;
    }

    public synchronized int volume() {
        return volume;
    }

    public synchronized String playing() {
        return playing;
    }

    public static String channelUri(int index) {
        return "tv:dvbt?trip=8916.1025.1" + index;
    }

    /** Sends this display's announcement once, from its own address, to target. */
    public void announce(InetSocketAddress target) throws IOException {
        byte[] message = (MAGIC + "\r\nLogical name:" + name + "\r\nDevice Type:" + type + "\r\n")
                .getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(host, 0))) {
            socket.send(new DatagramPacket(message, message.length, target));
        }
    }

    private void listen(int port, Consumer<Socket> handler) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port));
        sockets.add(server);
        threads.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    threads.execute(() -> handler.accept(socket));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    private void eachLine(Socket socket, Consumer<String> handler) {
        try (socket; BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                handler.accept(line.trim());
            }
        } catch (IOException ended) {
            // The app closed the connection.
        }
    }

    private void pinConnection(Socket socket) {
        eachLine(socket, line -> {
            try {
                if (line.startsWith("PROTOCOLVERSION")) {
                    pin = String.format("%04d", RANDOM.nextInt(10000));
                    System.out.println(name + " shows PIN " + pin);
                } else if (line.startsWith("PIN ")) {
                    String code = line.substring(4).trim();
                    boolean right = pin != null && pin.equals(code);
                    socket.getOutputStream().write((right ? "OK\r\n" : "WRONG PIN\r\n").getBytes(StandardCharsets.UTF_8));
                } else if (line.equals("HIDEPIN")) {
                    pin = null;
                    System.out.println(name + " hides its PIN");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void videoConnection(Socket socket) {
        videoEnded = false;
        try (socket; InputStream in = socket.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) >= 0; ) {
                videoBytes.addAndGet(read);
            }
        } catch (IOException ended) {
            // The stream was cut.
        }
        videoEnded = true;
    }

    private interface Handler {
        String answer(HttpExchange exchange, String body) throws IOException;
    }

    private void http(int port, String path, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.setExecutor(threads);
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            int status = 200;
            synchronized (this) {
                answer = handler.answer(exchange, body);
            }
            if (answer == null) {
                status = 401;
                answer = "{}";
            }
            byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        httpServers.add(server);
    }

    private static String message(String text) {
        return "{\"result\": true, \"message\": \"" + text.replace("\"", "\\\"") + "\"}";
    }

    /** Port 9023: the token for the shown PIN, then commands that carry it. Null: refused. */
    private String remoteCommand(HttpExchange exchange, String body) {
        String command = exchange.getRequestURI().getPath().substring(1);
        if (command.equals("gettoken")) {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            if (pin != null && query.equals("pin=" + pin)) {
                token = UUID.randomUUID().toString();
                return token;
            }
            return "{}";
        }
        if (token == null || !("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            return null;
        }
        commands.add(command);
        switch (command) {
            case "devicename":
                return message(name);
            case "volume/up":
            case "volume/down":
                volume = Math.max(0, Math.min(maxVolume, volume + (command.endsWith("up") ? 1 : -1)));
                mute = false;
                return message("Volume " + volume);
            case "volume/mute":
                mute = !mute;
                return message(mute ? "muted" : "Volume " + volume);
            case "power/on":
            case "power/off":
                powerOn = command.endsWith("on");
                return message(powerOn ? "on" : "off");
            default:
                return message(command);
        }
    }

    private static String param(String body, String key) {
        // Fields are found with a regex, not a JSON parser. The first matching key anywhere in the
        // body wins. A value also ends at its first quote, comma or brace, so a value that holds
        // any of these is cut short.
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(body);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Port 80: the JSON-RPC API, each answer one JSON object on one line. */
    private String apiCall(HttpExchange exchange, String body) {
        String method = param(body, "method");
        String given = param(body, "id");
        String id = given.isEmpty() ? "0" : given;
        String result;
        switch (method) {
            case "getPowerStatus":
                result = "[{\"status\": \"" + (powerOn ? "active" : "standby") + "\"}]";
                break;
            case "getVolumeInformation":
                result = "[[{\"target\": \"speaker\", \"volume\": " + volume + ", \"mute\": " + mute
                        + ", \"maxVolume\": " + maxVolume + ", \"minVolume\": 0}]]";
                break;
            case "setAudioVolume":
                // The parameter is taken only as an absolute level, clamped to 0..100. A relative
                // value such as "+5", which a Bravia treats as a step up, is parsed by
                // Integer.parseInt as 5 and sets the level to 5. An empty or non-numeric value
                // throws instead of giving a JSON-RPC error.
                volume = Math.max(0, Math.min(maxVolume, Integer.parseInt(param(body, "volume"))));
                mute = false;
                result = "[0]";
                break;
            case "getCurrentExternalInputsStatus":
                List<String> inputs = new ArrayList<>();
                for (String[] input : INPUTS) {
                    inputs.add("{\"uri\": \"" + input[0] + "\", \"title\": \"" + input[1] + "\", \"connection\": true, "
                            + "\"label\": \"\", \"icon\": \"meta:hdmi\", \"status\": \"true\"}");
                }
                result = "[[" + String.join(", ", inputs) + "]]";
                break;
            case "getContentList":
                List<String> channels = new ArrayList<>();
                for (int i = 0; i < CHANNELS.length; i++) {
                    channels.add("{\"uri\": \"" + channelUri(i) + "\", \"title\": \"" + CHANNELS[i] + "\", \"index\": " + i
                            + ", \"dispNum\": \"" + (i + 1) + "\"}");
                }
                result = "[[" + String.join(", ", channels) + "]]";
                break;
            case "getPlayingContentInfo":
                result = "[{\"uri\": \"" + playing + "\", \"source\": \"" + playing.split("\\?")[0] + "\"}]";
                break;
            case "setPlayContent":
                playing = param(body, "uri");
                commands.add("play " + playing);
                result = "[]";
                break;
            default:
                return "{\"error\": [12, \"No Such Method\"], \"id\": " + id + "}";
        }
        return "{\"result\": " + result + ", \"id\": " + id + "}";
    }

    @Override
    public void close() {
        for (HttpServer server : httpServers) {
            server.stop(0);
        }
        for (ServerSocket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // Already closed.
            }
        }
        threads.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java stubs/DisplayStandIn.java <ip> <name> <TABLET|PROJECTOR|BRAVIA> [announce-host:port]");
            System.exit(2);
        }
        String[] target = (args.length > 3 ? args[3] : "127.0.0.1:8888").split(":");
        DisplayStandIn display = new DisplayStandIn(args[0], args[1], args[2]);
        System.out.println("Display stand-in " + args[1] + " at " + args[0] + ", announcing to " + String.join(":", target));
        InetSocketAddress announceTo = new InetSocketAddress(InetAddress.getByName(target[0]), Integer.parseInt(target[1]));
        while (true) {
            display.announce(announceTo);
            Thread.sleep(2000);
        }
    }
}
