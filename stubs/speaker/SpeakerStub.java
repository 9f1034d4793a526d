/*
 * Stand-in for the networked speaker, a device that these machines lack: it serves the speaker's
 * HTTP API, GET /httpapi.asp?command=<command>, on 127.0.0.1, and keeps the state that the
 * commands change. Run on its own: java stubs/speaker/SpeakerStub.java [port] (8090 if none).
 * Tests start it in-process on any free port.
 */
package speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpeakerStub {
    /** The stand-ins running in this process: a client joins one that is in group host mode. */
    private static final List<SpeakerStub> RUNNING = new ArrayList<SpeakerStub>();

    private final HttpServer server;
    private final List<String> commands = new ArrayList<String>();

    private String status = "stop";
    private long curpos;
    private long playingSince;
    private final long totlen = 180000;
    private final Map<String, String> settings = new TreeMap<String, String>();
    private String group = "none";
    private String groupName = "";
    private final Map<String, Map<String, String>> slaves = new LinkedHashMap<String, Map<String, String>>();
    private final Map<Integer, String> alarms = new TreeMap<Integer, String>();
    private String updateServer = "";
    private long updateStarted;

    public SpeakerStub(int port) throws IOException {
        settings.put("vol", "50");
        settings.put("loop", "0");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/httpapi.asp", this::handle);
        server.start();
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
    }

    public static void main(String[] args) throws IOException {
        SpeakerStub stub = new SpeakerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("speaker stand-in on 127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
    }

    /** The commands received so far, oldest first. */
    public synchronized List<String> commands() {
        return new ArrayList<String>(commands);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String command = query == null || !query.startsWith("command=") ? ""
                : URLDecoder.decode(query.substring("command=".length()), StandardCharsets.UTF_8.name());
        byte[] reply = answer(command).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    synchronized String answer(String command) {
        commands.add(command);
        String[] part = command.split(":");
        switch (part[0]) {
            case "getPlayerStatus":
                advance();
                return "{\"status\":\"" + status + "\",\"curpos\":\"" + curpos + "\",\"totlen\":\"" + totlen
                        + "\",\"vol\":\"" + settings.get("vol") + "\",\"loop\":\"" + settings.get("loop") + "\"}";
            case "setPlayerCmd":
                return part.length > 1 && playerCommand(part) ? "OK" : "unknown command";
            case "multiroom":
                return part.length > 1 ? multiroom(part, command) : "unknown command";
            case "wpsservermode":
                group = "host";
                return "OK";
            case "wpsclientmode":
                return join() ? "OK" : "failed";
            case "wpscancel":
                for (String ip : new ArrayList<String>(slaves.keySet()))
                    kickOut(ip);
                group = "none";
                return "OK";
            case "setGroupName":
                groupName = command.substring("setGroupName:".length());
                return "OK";
            case "getStatusEx":
                return "{\"GroupName\":\"" + groupName + "\",\"group\":\"" + group + "\",\"slaves\":\""
                        + slaves.size() + "\",\"vol\":\"" + settings.get("vol") + "\"}";
            case "getAlarmClock":
                return "{\"alarm\":\"" + part[1] + "\",\"enable\":\"" + alarms.getOrDefault(Integer.valueOf(part[1]), "0") + "\"}";
            case "alarmDel":
                alarms.remove(Integer.valueOf(part[1]));
                return "OK";
            case "alarmControl":
                alarms.put(Integer.valueOf(part[2]), part[3]);
                return "OK";
            case "SetUpdateServer":
                updateServer = command.substring("SetUpdateServer:".length());
                return "OK";
            case "getMvRemoteUpdateStatus":
                return "{\"server\":\"" + updateServer + "\",\"update\":\"" + (updateServer.isEmpty() ? 0 : 1) + "\"}";
            case "getMvRemoteUpdateStart":
                if (updateServer.isEmpty())
                    return "failed";
                updateStarted = System.currentTimeMillis();
                return "OK";
            case "getMvRomBurnPrecent":
                long progress = updateStarted == 0 ? 0 : Math.min(100, (System.currentTimeMillis() - updateStarted) / 50);
                return "{\"progress\":\"" + progress + "\"}";
            default:
                return "unknown command";
        }
    }

    /** While playing, the position grows with the time that passed; at the end it stops. */
    private void advance() {
        if (!status.equals("play"))
            return;
        long now = System.currentTimeMillis();
        curpos = Math.min(totlen, curpos + now - playingSince);
        playingSince = now;
        if (curpos == totlen)
            status = "stop";
    }

    private boolean playerCommand(String[] part) {
        advance();
        switch (part[1]) {
            case "play":
            case "resume":
                if (status.equals("stop"))
                    curpos = 0;
                status = "play";
                playingSince = System.currentTimeMillis();
                return true;
            case "pause":
                if (status.equals("play"))
                    status = "pause";
                return true;
            case "next":
            case "prev":
                // The stand-in keeps no queue: the other track plays from its start.
                curpos = 0;
                status = "play";
                playingSince = System.currentTimeMillis();
                return true;
            case "stop":
                status = "stop";
                curpos = 0;
                return true;
            case "seek":
                curpos = Math.max(0, Math.min(totlen, Long.parseLong(part[2]) * 1000));
                return true;
            case "vol":
            case "slave_vol":
            case "slave_channel":
                settings.put(part[1], part[2]);
                return true;
            case "loopmode":
                settings.put("loop", part.length > 2 ? part[2] : String.valueOf((Integer.parseInt(settings.get("loop")) + 1) % 4));
                return true;
            default:
                return false;
        }
    }

    /** A client joins a stand-in of this process that waits in group host mode. */
    private boolean join() {
        for (SpeakerStub stub : running()) {
            if (stub != this && stub.group.equals("host")) {
                stub.addSlave(address());
                group = "client";
                return true;
            }
        }
        return false;
    }

    private static List<SpeakerStub> running() {
        synchronized (RUNNING) {
            return new ArrayList<SpeakerStub>(RUNNING);
        }
    }

    private synchronized void addSlave(String ip) {
        Map<String, String> slave = new LinkedHashMap<String, String>();
        slave.put("ip", ip);
        slave.put("volume", settings.get("vol"));
        slave.put("channel", "0");
        slave.put("mask", "0");
        slaves.put(ip, slave);
    }

    private void kickOut(String ip) {
        slaves.remove(ip);
        for (SpeakerStub stub : running())
            if (stub.address().equals(ip))
                stub.group = "none";
    }

    /** The slave's address may carry a port, so the value of a slave setting is after the last colon. */
    private String multiroom(String[] part, String command) {
        String rest = part.length > 2 ? command.substring(command.indexOf(part[1]) + part[1].length() + 1) : "";
        String ip = rest.contains(":") ? rest.substring(0, rest.lastIndexOf(':')) : rest;
        String value = rest.substring(rest.lastIndexOf(':') + 1);
        switch (part[1]) {
            case "getSlaveList":
                StringBuilder list = new StringBuilder();
                for (Map<String, String> slave : slaves.values()) {
                    list.append(list.length() == 0 ? "{" : ",{");
                    String sep = "";
                    for (Map.Entry<String, String> e : slave.entrySet()) {
                        list.append(sep).append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
                        sep = ",";
                    }
                    list.append('}');
                }
                return "{\"slaves\":\"" + slaves.size() + "\",\"slave_list\":[" + list + "]}";
            case "SlaveKickout":
                return slaveSet(rest, null, null);
            case "SlaveMask":
                return slaveSet(rest, "mask", "1");
            case "SlaveUnMask":
                return slaveSet(rest, "mask", "0");
            case "SlaveVolume":
                return slaveSet(ip, "volume", value);
            case "SlaveChannel":
                return slaveSet(ip, "channel", value);
            default:
                return "unknown command";
        }
    }

    /** Sets one value of a slave in this group, or with no key kicks it out. */
    private String slaveSet(String ip, String key, String value) {
        if (!slaves.containsKey(ip))
            return "failed";
        if (key == null)
            kickOut(ip);
        else
            slaves.get(ip).put(key, value);
        return "OK";
    }
}
