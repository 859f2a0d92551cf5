/*
 * STAND-IN for the organisation's server (not this project's code, not rebuilt): a small HTTP server
 * that answers POST /Room/GetDevicesInRoom {"roomId": N} with the displays of room N, read from
 * rooms.tsv beside this file (room, name and IP, tab-separated), and announces its URL for the
 * app's server discovery as one datagram to a configurable address (127.0.0.1:8888 by default).
 * The server's own web pages are not rebuilt.
 *
 * Run: java stubs/ServerStandIn.java [host] [port] [announce-host:port]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServerStandIn implements AutoCloseable {
    /** The text that the app's discovery looks for; the URL follows it after "SERVER:". */
    static final String MAGIC = "TEOS Connect Receiver message";
    private static final Pattern ROOM_ID = Pattern.compile("\"roomId\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final Path rooms;

    public ServerStandIn(String host, int port, Path rooms) throws IOException {
        this.rooms = rooms;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/Room/GetDevicesInRoom", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher roomId = ROOM_ID.matcher(body);
            boolean post = "POST".equals(exchange.getRequestMethod());
            byte[] answer = (post && roomId.find() ? displaysOf(roomId.group(1)) : "[]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(post ? 200 : 405, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        return "http://" + host + (address.getPort() == 80 ? "" : ":" + address.getPort());
    }

    /** The room's displays as a JSON array of {"Name", "Ip"}; [] for an unknown room. */
    String displaysOf(String roomId) throws IOException {
        List<String> displays = new ArrayList<>();
        for (String line : Files.readAllLines(rooms, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 3 && fields[0].equals(roomId)) {
                displays.add("{\"Name\": \"" + fields[1].replace("\"", "\\\"") + "\", \"Ip\": \"" + fields[2] + "\"}");
            }
        }
        return "[" + String.join(", ", displays) + "]";
    }

    /** Sends the announcement of this server's URL once to target. */
    public void announce(InetSocketAddress target) throws IOException {
        byte[] message = (MAGIC + ":SERVER:" + url()).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket(0, server.getAddress().getAddress())) {
            socket.send(new DatagramPacket(message, message.length, target));
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        String[] target = (args.length > 2 ? args[2] : "127.0.0.1:8888").split(":");
        Path rooms = Path.of(System.getProperty("rooms", Path.of("stubs", "rooms.tsv").toString()));
        ServerStandIn standIn = new ServerStandIn(host, port, rooms);
        System.out.println("Server stand-in at " + standIn.url() + ", announcing to " + String.join(":", target));
        InetSocketAddress announceTo = new InetSocketAddress(InetAddress.getByName(target[0]), Integer.parseInt(target[1]));
        while (true) {
            standIn.announce(announceTo);
            Thread.sleep(2000);
        }
    }
}
