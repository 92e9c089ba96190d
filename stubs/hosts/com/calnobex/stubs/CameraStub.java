/*
 * Runs a loopback HTTP server whose handler routes each request by path: /upload keeps the body as
 * firmware, /CARDV/ serves card files, and the rest goes by its cmd parameter to anba() for JSON
 * or xml() for XML, picked by the mode at request time. A second socket accepts notification
 * clients, and push() writes each event to all of them. Settings, identity and the card folder are
 * the shared state, and anba() and xml() are synchronized, so commands run one at a time. start()
 * and main() build the object and then call listen() before any request or push can arrive.
 */
package com.calnobex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the dashcam (a device, not rebuilt): its HTTP command server and its notification
 * socket, on loopback. It keeps the camera's state - settings, recording, memory card, identity,
 * uploaded firmware, and a folder of real files (CARDV/MOVIE, EMERGENCY, SNAPSHOT, THUMB/T_*,
 * GPSDATA) with JPEG thumbnails - and answers each command from it, as JSON in "anba" mode or as
 * XML in "xml" mode, the two command sets the app speaks. Videos are plain files: no encoding.
 *
 * The app finds it through the system properties dashcam.host and dashcam.notifyPort; start()
 * sets them (or takes their ports when already set, since the app reads them once).
 *
 * Run alone: java stubs/hosts/com/calnobex/stubs/CameraStub.java --port P --notify-port Q
 * --mode anba|xml --root DIR
 */
public class CameraStub {
    private static final String[] KEYS = {"looprecord", "gsensor", "gpstoggle", "near", "watermark", "timelapse",
            "screenprotect", "screen", "recordsound", "parkmode", "loudspeaker", "longdriver", "language", "irled",
            "indicator", "flicker", "autoshutdown", "asr", "speedunit", "timeformat"};
    /**
     * Parallel to KEYS: OPTIONS[i] lists the values offered for KEYS[i], and DEFAULTS[i] is the
     * starting index into that row. A stored setting is an index, not the value, so looprecord
     * index 0 means option 1. The three arrays must keep the same length and order.
     */
    private static final int[][] OPTIONS = {{1, 3, 5}, {0, 1, 2, 3}, {0, 1}, {0, 1}, {0, 1, 2}, {0, 1},
            {0, 1, 2, 3}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1, 2, 3}, {0, 1}, {0, 1},
            {0, 1}, {0, 1}, {0, 1, 2, 3}, {0, 1}, {0, 1}, {0, 1}};
    private static final int[] DEFAULTS = {0, 2, 1, 0, 1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /** The length of an emergency clip: the time between its 212 and 203 notices. */
    private static final long EMERGENCY_CLIP_MS = 2000;
    private static final List<String> RESOLUTIONS = Arrays.asList("1440P30", "1080P30", "720P30");
    /** XML switch commands and the setting each one sets. */
    private static final Map<String, String> XML_KEYS = new HashMap<>();

    static {
        // Flat command and setting pairs. Two commands set watermark. xml() tries this table
        // before its switch whenever par is given.
        String[] pairs = {"2002", "resolution", "2003", "looprecord", "2007", "recordsound", "2011", "gsensor",
                "3039", "speedunit", "3043", "loudspeaker", "3045", "indicator", "3048", "gpstoggle",
                "3050", "watermark", "3070", "parkmode", "3072", "watermark", "3078", "screen"};
        for (int i = 0; i < pairs.length; i += 2) {
            XML_KEYS.put(pairs[i], pairs[i + 1]);
        }
    }

    private final File card;
    private HttpServer http;
    private ServerSocket notify;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /**
     * It is read on HTTP and notify threads, so setMode takes effect on the next request or push
     * without locking.
     */
    private volatile String mode;
    private final Map<String, Integer> settings = new LinkedHashMap<>();
    private String nickname, ssid, password, date = "", time = "";
    private boolean recording = true, liveView;
    /** Card state of cmd 3024: 0 removed, 3024 error, 3025/3026 needs format, 3030 slow, else fine. */
    private volatile int cardState = 1;
    private int cardSizeGb = 64;
    private int gps = 1;
    private final Map<String, String> identity = new LinkedHashMap<>();
    private byte[] firmware;
    private String expectedMd5;
    /**
     * This is the line of the newest track that cmd 3065 returns next. It wraps round, so with 20
     * lines the 21st call gives the first line again.
     */
    private int trackLine;
    private volatile boolean silent;

    public CameraStub(File root, String mode) {
        this.card = new File(root, "CARDV");
        this.mode = mode;
        reset();
        // An existing MOVIE folder means the root was used before, so its files are kept and only
        // settings are reset.
        if (!new File(card, "MOVIE").isDirectory()) {
            seed();
        }
    }

    private static CameraStub shared;

    /** One stand-in for the test run (per class loader), in anba mode on a fresh card. */
    public static synchronized CameraStub shared() throws IOException {
        if (shared == null) {
            shared = start(Files.createTempDirectory("camera-card").toFile(), "anba");
        }
        return shared;
    }

    /**
     * Starts a stand-in on loopback and points the app's setting at it. Ports already in the
     * setting are taken again, as the app's command URLs keep the address they loaded with.
     */
    public static CameraStub start(File root, String mode) throws IOException {
        String host = System.getProperty("dashcam.host");
        int port = host == null ? 0 : Integer.parseInt(host.substring(host.indexOf(':') + 1));
        int notifyPort = Integer.getInteger("dashcam.notifyPort", 0);
        CameraStub stub = new CameraStub(root, mode);
        try {
            stub.listen(port, notifyPort);
        } catch (java.net.BindException e) {
            stub.listen(0, 0);
        }
        System.setProperty("dashcam.host", "127.0.0.1:" + stub.http.getAddress().getPort());
        System.setProperty("dashcam.notifyPort", "" + stub.notify.getLocalPort());
        return stub;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        // Arguments are read as flag and value pairs, and a trailing flag without a value is
        // dropped.
        for (int i = 0; i + 1 < args.length; i += 2) {
            a.put(args[i], args[i + 1]);
        }
        CameraStub stub = new CameraStub(new File(a.getOrDefault("--root", "camera-card")), a.getOrDefault("--mode", "anba"));
        stub.listen(Integer.parseInt(a.getOrDefault("--port", "0")), Integer.parseInt(a.getOrDefault("--notify-port", "0")));
        System.out.println("camera stand-in on 127.0.0.1:" + stub.http.getAddress().getPort() + " notify " + stub.notify.getLocalPort());
    }

    private void listen(int port, int notifyPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        notify = new ServerSocket();
        notify.setReuseAddress(true);
        try {
            notify.bind(new InetSocketAddress(loopback, notifyPort));
        } catch (IOException e) {
            // The HTTP server already holds its port, so it is stopped before the error goes up,
            // letting start() retry with free ports.
            http.stop(0);
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        Thread accept = new Thread(this::acceptClients, "camera-notify");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        http.stop(0);
        try {
            notify.close();
            for (Socket s : clients) {
                s.close();
            }
        } catch (IOException ignored) {
        }
        clients.clear();
    }

    /** Settings, names and identity as a new camera has them (cmd 3011 does the same). */
    public synchronized void reset() {
        settings.put("resolution", 1);
        for (int i = 0; i < KEYS.length; i++) {
            settings.put(KEYS[i], DEFAULTS[i]);
        }
        recording = true;
        nickname = "Dashcam";
        ssid = "DASHCAM_0001";
        password = "12345678";
        String[] id = {"firmCode", "FW01", "firmDeviceNum", "P010204", "firmSecret", "s1", "firmVersionIn", "010300",
                "firmVersionOut", "010300", "firmVersionTest", "000000", "firmType", "1", "firmNum", "P010204",
                "hardCode", "HW01", "hardDeviceNum", "P010204", "hardSecret", "s2", "hardVersionIn", "010000",
                "hardVersionOut", "010000", "hardVersionTest", "000000", "hardType", "1", "deviceNum", "P010204"};
        for (int i = 0; i < id.length; i += 2) {
            identity.put(id[i], id[i + 1]);
        }
    }

    // ---- knobs for tests and the start command ----

    public void setMode(String mode) {
        this.mode = mode;
    }

    /** See cardState. */
    public void setCardState(int state) {
        cardState = state;
    }

    /** A silent camera answers every request with an empty body, like one that stopped working. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized int getSetting(String key) {
        return settings.get(key);
    }

    public int clientCount() {
        return clients.size();
    }

    public File getCard() {
        return card;
    }

    /** The date and time last set on the camera, as it received them. */
    public synchronized String getClock() {
        return (date + " " + time).trim();
    }

    /**
     * A G-sensor event: an emergency clip, announced as 212 when it starts and 203 when it is
     * saved, the clip's time later (two notices, as the app reads one per message).
     */
    public void emergency() throws IOException, InterruptedException {
        push(212);
        String name = stamp() + "_F.MP4";
        writeVideo(new File(card, "EMERGENCY/" + name));
        Thread.sleep(EMERGENCY_CLIP_MS);
        push(203);
    }

    // ---- the card ----

    private void seed() {
        try {
            long now = System.currentTimeMillis();
            // Names start with stamp(), so name order is time order. The two files at now - 540000
            // share a stamp as a front _F and rear _R pair.
            writeVideo(new File(card, "MOVIE/" + stamp(now - 600000) + "_F.MP4"));
            writeVideo(new File(card, "MOVIE/" + stamp(now - 540000) + "_F.MP4"));
            writeVideo(new File(card, "MOVIE/" + stamp(now - 540000) + "_R.MP4"));
            writeVideo(new File(card, "EMERGENCY/" + stamp(now - 300000) + "_F.MP4"));
            writePhoto(new File(card, "SNAPSHOT/" + stamp(now - 120000) + "_F.JPG"), Color.ORANGE);
            File track = new File(card, "GPSDATA/" + stamp(now - 600000) + ".TXT");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                // Twenty GPRMC sentences one second apart. For example, i = 1 gives time
                // 120001.000, latitude 2232.1020, longitude 11356.5030 and speed 21.5.
                sb.append(nmea(String.format("GPRMC,1200%02d.000,A,2232.%04d,N,11356.%04d,E,%d.5,90.0,010124,,,A",
                        i, 1000 + i * 20, 5000 + i * 30, 20 + i))).append('\n');
            }
            track.getParentFile().mkdirs();
            Files.write(track.toPath(), sb.toString().getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sentence with its checksum: the XOR of the characters between '$' and '*'. */
    private static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    private static String stamp() {
        return stamp(System.currentTimeMillis());
    }

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(millis));
    }

    /** A real JPEG, one solid colour: a photo at the video resolution (1080P: 1920x1080), a 64x48 thumbnail. */
    private void writePhoto(File file, Color color) throws IOException {
        file.getParentFile().mkdirs();
        // Thumbnails are recognised by their T_ folder. This is also what stops the recursion at
        // the end after one level.
        boolean thumb = file.getParentFile().getName().startsWith("T_");
        String resolution = RESOLUTIONS.get(settings.get("resolution"));
        // The height comes from the current resolution label: 1080P30 gives 1080 and a width of
        // 1080*16/9 = 1920, and 1440P30 gives 2560x1440.
        int height = thumb ? 48 : Integer.parseInt(resolution.substring(0, resolution.indexOf('P')));
        int width = thumb ? 64 : height * 16 / 9;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        if (!thumb) {
            writePhoto(thumbOf(file), color);
        }
    }

    /** A video file is an MP4 header and filler; its thumbnail is a real JPEG. */
    private void writeVideo(File file) throws IOException {
        file.getParentFile().mkdirs();
        byte[] body = new byte[4096];
        byte[] head = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, body, 0, head.length);
        Files.write(file.toPath(), body);
        writePhoto(thumbOf(file), Color.DARK_GRAY);
    }

    private File thumbOf(File file) {
        String name = file.getName();
        // For example, MOVIE/X_F.MP4 maps to THUMB/T_MOVIE/X_F.JPG.
        return new File(card, "THUMB/T_" + file.getParentFile().getName() + "/" + name.substring(0, name.lastIndexOf('.')) + ".JPG");
    }

    /** Media and track files of the card, oldest first (thumbnails are not listed). */
    private List<File> files() {
        List<File> list = new ArrayList<>();
        for (String folder : new String[]{"MOVIE", "EMERGENCY", "SNAPSHOT", "GPSDATA"}) {
            File[] in = new File(card, folder).listFiles();
            if (in != null) {
                list.addAll(Arrays.asList(in));
            }
        }
        // Every name begins with a yyyyMMdd_HHmmss stamp, so string order is time order across the
        // folders.
        list.sort((x, y) -> x.getName().compareTo(y.getName()));
        return list;
    }

    /** Newest file of a folder whose name ends with suffix and extension. */
    private File newest(String folder, String suffix, String extension) {
        File found = null;
        File[] in = new File(card, folder).listFiles();
        for (File f : in == null ? new File[0] : in) {
            // The greatest matching name wins, which by the stamp is the newest. The result is
            // null when the folder is missing or nothing matches.
            if (f.getName().endsWith(suffix + extension) && (found == null || f.getName().compareTo(found.getName()) > 0)) {
                found = f;
            }
        }
        return found;
    }

    /** The path the camera reports: A:\CARDV\FOLDER\NAME, or with "/" when slash is set. */
    private String path(File f, boolean slash) {
        String p = "A:\\CARDV\\" + f.getParentFile().getName() + "\\" + f.getName();
        return slash ? p.replace('\\', '/') : p;
    }

    private static String created(File f) {
        String n = f.getName();
        // Reads the stamp back from the first 15 characters, turning yyyyMMdd_HHmmss into
        // yyyy-MM-dd HH:mm:ss, so the name must start with a stamp.
        return n.substring(0, 4) + "-" + n.substring(4, 6) + "-" + n.substring(6, 8) + " " + n.substring(9, 11) + ":" + n.substring(11, 13) + ":" + n.substring(13, 15);
    }

    // ---- the notification socket ----

    private void acceptClients() {
        while (!notify.isClosed()) {
            try {
                final Socket s = notify.accept();
                // a dual camera tells each app that connects that its rear camera is plugged in
                s.getOutputStream().write(notice(305, 0).getBytes(StandardCharsets.UTF_8));
                // The client is listed only after its greeting is written, so a push cannot reach
                // it first.
                clients.add(s);
                Thread reader = new Thread(() -> {
                    try (InputStream in = s.getInputStream()) {
                        while (in.read() >= 0) {
                            // the app never writes; a read of -1 means it went away
                        }
                    } catch (IOException ignored) {
                    }
                    // The client is dropped once the app closes its end or the socket fails.
                    clients.remove(s);
                }, "camera-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // accept fails once stop() closes the server socket, and that ends this thread.
                return;
            }
        }
    }

    /** Sends an event to every app connected to the socket, in the current mode's form. */
    public void push(int event) {
        push(event, 0);
    }

    private String notice(int event, int result) {
        // In anba mode the event goes out as JSON {"eventID":E,"result":R}. Any other mode gives
        // the XML 3020 form, which has no result.
        return "anba".equals(mode) ? "{\"eventID\":" + event + ",\"result\":" + result + "}"
                : "<Cmd>3020</Cmd><Status>" + event + "</Status>";
    }

    private void push(int event, int result) {
        String text = notice(event, result);
        for (Socket s : clients) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // A failed write drops that client, and the copy-on-write list allows removal
                // during the loop.
                clients.remove(s);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body;
            String type = "text/plain; charset=utf-8";
            // /upload and /CARDV/ are answered even when silent; only command requests go blank.
            if (path.startsWith("/upload")) {
                firmware = readAll(ex.getRequestBody());
                body = "{\"rval\":0}".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/CARDV/")) {
                File f = new File(card, path.substring("/CARDV/".length()));
                // cmd=4001 asks for a thumbnail. A snapshot JPG is its own thumbnail, other files
                // map through thumbOf, and paths already under T_ are served as they are.
                if ("4001".equals(q.get("cmd")) && !f.getParentFile().getName().startsWith("T_")) {
                    f = f.getName().endsWith(".JPG") && f.getParentFile().getName().equals("SNAPSHOT") ? f : thumbOf(f);
                }
                if (!f.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(f.toPath());
                type = f.getName().endsWith(".JPG") ? "image/jpeg" : "application/octet-stream";
            } else if (silent) {
                body = new byte[0];
            } else {
                String reply = "anba".equals(mode) ? anba(q) : xml(q);
                // Only cmd 10 yields a null reply. It answers with the thumbnail of the card path
                // in param1, or an empty JPEG-typed body when the file is missing.
                if ("10".equals(q.get("cmd")) || reply == null) {
                    File f = "10".equals(q.get("cmd")) ? cardFile(q.get("param1")) : null;
                    body = f != null && f.isFile() ? Files.readAllBytes((f.getName().endsWith(".JPG") && f.getParentFile().getName().equals("SNAPSHOT") ? f : thumbOf(f)).toPath()) : new byte[0];
                    type = "image/jpeg";
                } else {
                    body = reply.getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            // For HttpServer, -1 means no body, while 0 would mean a chunked one.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                ex.getResponseBody().write(body);
            }
        } catch (Exception e) {
            // Any failure gives 500, for example a non-numeric cmd or index reaching
            // Integer.parseInt.
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String value = eq < 0 ? "" : part.substring(eq + 1);
                try {
                    // A '+' is escaped first so that URLDecoder keeps it as a plus instead of a
                    // space. A bad escape leaves the value raw, and a part without '=' maps to an
                    // empty value.
                    value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
                } catch (Exception ignored) {
                }
                q.put(eq < 0 ? part : part.substring(0, eq), value);
            }
        }
        return q;
    }

    private File cardFile(String devicePath) {
        if (devicePath == null) {
            return null;
        }
        String p = devicePath.replace('\\', '/');
        // Everything up to CARDV/ is dropped, so A:\CARDV\MOVIE\X.MP4 becomes MOVIE/X.MP4 under
        // card.
        return new File(card, p.substring(p.indexOf("CARDV/") + "CARDV/".length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The app announces the image's MD5 before it uploads the image: it is kept for the flash. */
    private boolean expectMd5(String md5) {
        expectedMd5 = md5 == null || md5.trim().isEmpty() ? null : md5.trim();
        return expectedMd5 != null;
    }

    /**
     * Flashing takes the uploaded firmware when its MD5 is the one announced: the outer version
     * goes up by one.
     */
    private boolean flash() throws Exception {
        if (firmware == null || expectedMd5 == null) {
            return false;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(firmware)) {
            hex.append(String.format("%02x", b));
        }
        boolean valid = hex.toString().equalsIgnoreCase(expectedMd5);
        if (valid) {
            // The version keeps six digits, so 010300 becomes 010301.
            int v = Integer.parseInt(identity.get("firmVersionOut")) + 1;
            identity.put("firmVersionOut", String.format("%06d", v));
        }
        // Both are cleared whether or not the check passed, so each flash needs a new announce and
        // a new upload.
        firmware = null;
        expectedMd5 = null;
        return valid;
    }

    private String uploadUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/upload/fw";
    }

    /** Makes a snapshot: a photo, or a clip with its small copy; tells the app when done. */
    private void snapshot(boolean video) throws IOException {
        // names go by the second: a second snapshot within the same second takes the next one
        long millis = System.currentTimeMillis();
        while (new File(card, "SNAPSHOT/" + stamp(millis) + (video ? "_F.MP4" : "_F.JPG")).exists()) {
            millis += 1000;
        }
        String base = stamp(millis);
        if (video) {
            push(213);
            writeVideo(new File(card, "SNAPSHOT/" + base + "_F.MP4"));
            writeVideo(new File(card, "SNAPSHOT/" + base + "_S.MP4"));
            push(201);
        } else {
            writePhoto(new File(card, "SNAPSHOT/" + base + "_F.JPG"), Color.CYAN);
            push(202);
        }
    }

    // ---- AnBa: JSON {"cmd":N,"rval":R,"data":{...}} ----

    private static String js(Object v) {
        if (v instanceof String) {
            // Only backslash and quote are escaped. Numbers, booleans and null fall through to
            // String.valueOf.
            return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // sb.length() > 1 means an entry already follows the brace, so commas go only
                // between entries.
                sb.append(sb.length() > 1 ? "," : "").append(js(e.getKey())).append(':').append(js(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(js(o));
            }
            return sb.append(']').toString();
        }
        return String.valueOf(v);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String reply(String cmd, int rval, Object data) {
        // For example, reply("3014", 0, null) gives {"cmd":3014,"rval":0,"data":{}}.
        return js(map("cmd", Integer.parseInt(cmd), "rval", rval, "data", data == null ? map() : data));
    }

    private Map<String, Object> setting(String key) {
        if ("resolution".equals(key)) {
            return map("index", settings.get(key), "options", RESOLUTIONS);
        }
        int i = Arrays.asList(KEYS).indexOf(key);
        List<Integer> options = new ArrayList<>();
        for (int o : OPTIONS[i]) {
            options.add(o);
        }
        return map("index", settings.get(key), "options", options);
    }

    private Map<String, Object> snapshotData(File f, File rear) {
        if (f == null) {
            return map();
        }
        Map<String, Object> d = map("fileName", f.getName(), "filePath", path(f, true), "fileSize", (int) f.length(),
                "createTime", created(f), "fileThumbPath", "");
        // The small copy is the _S twin of an _F file. A name without _F. is left unchanged, and
        // the equals check then skips it.
        File small = new File(f.getParentFile(), f.getName().replace("_F.", "_S."));
        if (!small.equals(f) && small.isFile()) {
            d.put("sFilePath", path(small, true));
            d.put("sFileName", small.getName());
        }
        if (rear != null) {
            d.put("dual_saving", map("fileNameVin1", rear.getName(), "createTimeVin1", created(rear),
                    "filePathVin1", path(rear, true), "fileSizeVin1", (int) rear.length()));
        }
        return d;
    }

    private synchronized String anba(Map<String, String> q) throws Exception {
        String cmd = q.getOrDefault("cmd", "");
        switch (cmd) {
            case "6": {
                Map<String, Object> d = map("nickname", nickname, "password", password, "ssid", ssid, "resolution", setting("resolution"));
                for (String k : KEYS) {
                    d.put(k, setting(k));
                }
                return reply(cmd, 0, d);
            }
            case "7":
                // This checks settings, so only resolution and the KEYS names can be read here,
                // not ssid, password or nickname.
                return settings.containsKey(q.get("key")) ? reply(cmd, 0, setting(q.get("key"))) : reply(cmd, -1, null);
            case "8":
                return reply(cmd, set(q.get("key"), q.get("index")) ? 0 : -1, null);
            case "10":
                return null;
            case "2001":
                recording = "1".equals(q.get("param1"));
                return reply(cmd, 0, null);
            case "3005":
                date = q.getOrDefault("param1", "");
                return reply(cmd, 0, null);
            case "3010":
                format();
                return reply(cmd, 0, null);
            case "3011":
                reset();
                return reply(cmd, 0, null);
            case "3013": {
                boolean ok = flash();
                // The flash result is also pushed as event 400, with result 0 on success and 1 on
                // failure.
                push(400, ok ? 0 : 1);
                return reply(cmd, ok ? 0 : -1, null);
            }
            case "3014":
                return reply(cmd, 0, map("value", recording ? 1 : 0));
            case "3015":
                return fileListAnba(cmd);
            case "3016":
                return reply(cmd, 0, map("value", clients.isEmpty() ? 0 : 1));
            case "3018":
                return reply(cmd, 0, null);
            case "3024":
                return reply(cmd, 0, map("value", cardState));
            case "3026":
                return reply(cmd, 0, map("url", uploadUrl()));
            case "3040":
                return reply(cmd, 0, snapshotData(newest("SNAPSHOT", "_F", ".JPG"), null));
            case "3041":
                return reply(cmd, 0, snapshotData(newest("SNAPSHOT", "_F", ".MP4"), newest("SNAPSHOT", "_R", ".MP4")));
            case "3047":
                return reply(cmd, 0, snapshotData(newest("EMERGENCY", "_F", ".MP4"), newest("EMERGENCY", "_R", ".MP4")));
            case "3080":
                return reply(cmd, 0, snapshotData(newest("SNAPSHOT", "_R", ".MP4"), null));
            case "3081":
                return reply(cmd, 0, snapshotData(newest("EMERGENCY", "_R", ".MP4"), null));
            case "3044":
                return reply(cmd, 0, map("card_Size", cardSizeGb + "G", "file_Count", files().size()));
            case "3046":
                return reply(cmd, expectMd5(q.get("param1")) ? 0 : -1, null);
            case "3061":
                snapshot(false);
                return reply(cmd, 0, null);
            case "3062":
                snapshot(true);
                return reply(cmd, 0, null);
            case "3063":
                return reply(cmd, 0, new LinkedHashMap<String, Object>(identity));
            case "3065":
                return reply(cmd, 0, map("value", nextTrackLine()));
            case "3068":
                // the XML LIST of the switches, naming the platform; without the newline after
                // </LIST> the app's type detection takes it for this command set
                return list(tag("PLATFORM", "Ambarella") + switches()).trim();
            case "3069":
                return reply(cmd, 0, filter());
            case "3076":
                return reply(cmd, 0, map("value", gps));
            default:
                // An absent cmd is answered as cmd 0 because reply parses the number.
                return reply(cmd.isEmpty() ? "0" : cmd, -1, null);
        }
    }

    private String fileListAnba(String cmd) {
        List<Object> list = new ArrayList<>();
        for (File f : files()) {
            // substring(2) drops the A: part, which is sent once as prefix.
            list.add(map("p", path(f, true).substring(2)));
        }
        return reply(cmd, 0, map("prefix", "A:", "list", list));
    }

    private Map<String, Object> filter() {
        // While not recording, both paths come back empty.
        File movie = recording ? newest("MOVIE", "_F", ".MP4") : null;
        File track = recording ? newest("GPSDATA", "", ".TXT") : null;
        return map("filterGPS", track == null ? "" : path(track, true), "filterMovie", movie == null ? "" : path(movie, true), "filterMovie1", "");
    }

    private boolean set(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        switch (key) {
            case "ssid":
                ssid = value;
                return true;
            case "password":
                password = value;
                return true;
            case "nickname":
                nickname = value;
                return true;
        }
        if (!settings.containsKey(key)) {
            return false;
        }
        // The index must fall within the row's option count, so gsensor takes 0 to 3. A
        // non-numeric value throws and ends in 500.
        int index = Integer.parseInt(value);
        int count = "resolution".equals(key) ? RESOLUTIONS.size() : OPTIONS[Arrays.asList(KEYS).indexOf(key)].length;
        if (index < 0 || index >= count) {
            return false;
        }
        settings.put(key, index);
        return true;
    }

    /** Empties the card, which then reports that it is fine. */
    private void format() {
        cardState = 1;
        for (File f : files()) {
            f.delete();
        }
        // Thumbnails are not in files(), so their folder tree is removed separately.
        deleteTree(new File(card, "THUMB"));
    }

    private static void deleteTree(File f) {
        File[] in = f.listFiles();
        if (in != null) {
            for (File c : in) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private String nextTrackLine() throws IOException {
        File track = newest("GPSDATA", "", ".TXT");
        if (track == null) {
            return "";
        }
        List<String> lines = Files.readAllLines(track.toPath(), StandardCharsets.US_ASCII);
        return lines.isEmpty() ? "" : lines.get(trackLine++ % lines.size());
    }

    // ---- XML: <Function> for commands, <LIST> for data ----

    private static String function(String cmd, int status, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + (extra == null ? "" : extra) + "</Function>\n";
    }

    private static String list(String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n" + inner + "</LIST>\n";
    }

    /** The switch states of cmd 3068, in either command set. */
    private String switches() {
        return tag("LEDSTD", settings.get("indicator")) + tag("HOUR_MODE", settings.get("timeformat"))
                + tag("SPEED", 1) + tag("GPS_SWITCH", settings.get("gpstoggle")) + tag("SPEED_UNIT", settings.get("speedunit"));
    }

    private static String tag(String name, Object value) {
        return "<" + name + ">" + value + "</" + name + ">\n";
    }

    private String fileXml(File f, boolean withSmall) {
        File small = new File(f.getParentFile(), f.getName().replace("_F.", "_S."));
        return "<File>\n" + tag("NAME", f.getName()) + tag("FPATH", path(f, false)) + tag("SIZE", f.length())
                + tag("TIME", created(f)) + tag("ATTR", 32) + tag("TIMECODE", 0)
                + (withSmall ? tag("SPATH", small.isFile() && !small.equals(f) ? path(small, false) : "") : "") + "</File>\n";
    }

    private String newestXml(File f) {
        return list(f == null ? "<ALLFile></ALLFile>\n" : "<ALLFile>\n" + fileXml(f, true) + "</ALLFile>\n");
    }

    private synchronized String xml(Map<String, String> q) throws Exception {
        String cmd = q.getOrDefault("cmd", "");
        String par = q.get("par");
        String str = q.get("str");
        // Setting commands come first: cmd=2003&par=2 sets looprecord to index 2. Without par,
        // none of these codes has a case in the switch, so they get status -1.
        if (XML_KEYS.containsKey(cmd) && par != null) {
            return function(cmd, set(XML_KEYS.get(cmd), par) ? 0 : -1, null);
        }
        switch (cmd) {
            case "10":
                return null;
            case "2001":
                recording = "1".equals(par);
                return function(cmd, 0, null);
            case "2015":
                liveView = "1".equals(par);
                return function(cmd, 0, null);
            case "2019":
                return list(tag("MovieLiveViewLink", "rtsp://127.0.0.1/live") + tag("PhotoLiveViewLink", "rtsp://127.0.0.1/live"));
            case "3003":
                ssid = str;
                return function(cmd, 0, null);
            case "3004":
                password = str;
                return function(cmd, 0, null);
            case "3005":
                date = str;
                return function(cmd, 0, null);
            case "3006":
                time = str;
                return function(cmd, 0, null);
            case "3010":
                format();
                return function(cmd, 0, null);
            case "3011":
                reset();
                return function(cmd, 0, null);
            case "3013": {
                boolean ok = flash();
                return function(cmd, ok ? 0 : -1, null);
            }
            case "3014": {
                StringBuilder sb = new StringBuilder();
                // One Function holds several Cmd and Status pairs, with 2016 carrying the
                // recording flag.
                String[][] pairs = {{"2016", recording ? "1" : "0"}, {"2002", "" + settings.get("resolution")},
                        {"2003", "" + settings.get("looprecord")}, {"2007", "" + settings.get("recordsound")},
                        {"2011", "" + settings.get("gsensor")}};
                for (String[] p : pairs) {
                    sb.append(tag("Cmd", p[0])).append(tag("Status", p[1]));
                }
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + sb + "</Function>\n";
            }
            case "3015": {
                StringBuilder sb = new StringBuilder();
                for (File f : files()) {
                    sb.append("<ALLFile>\n").append(fileXml(f, false)).append("</ALLFile>\n");
                }
                return list(sb.length() == 0 ? "<ALLFile></ALLFile>\n" : sb.toString());
            }
            case "3016":
                return function(cmd, 0, null);
            case "3018":
                return function(cmd, 0, null);
            case "3024":
                return function(cmd, 0, tag("Value", cardState));
            case "3026":
                // With str the call only acknowledges. Without it the reply carries the upload
                // URL.
                if (str != null) {
                    return function(cmd, 0, null);
                }
                return function(cmd, 0, tag("String", uploadUrl()));
            case "3029":
                return list(tag("SSID", ssid) + tag("PASSPHRASE", password));
            case "3030": {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < RESOLUTIONS.size(); i++) {
                    sb.append("<Item>\n").append(tag("Index", i)).append(tag("Name", RESOLUTIONS.get(i)))
                            .append(tag("Size", RESOLUTIONS.get(i).substring(0, RESOLUTIONS.get(i).indexOf('P'))))
                            .append(tag("FrameRate", 30)).append(tag("Type", 0)).append("</Item>\n");
                }
                return list(sb.toString());
            }
            case "3031": {
                StringBuilder sb = new StringBuilder(tag("CHK", 1));
                String[][] menus = {{"2003", "looprecord"}, {"2011", "gsensor"}};
                for (String[] m : menus) {
                    sb.append("<Item>\n").append(tag("Cmd", m[0])).append(tag("Name", m[1])).append("<MenuList>\n");
                    int[] options = OPTIONS[Arrays.asList(KEYS).indexOf(m[1])];
                    for (int i = 0; i < options.length; i++) {
                        sb.append("<Option>\n").append(tag("Index", i)).append(tag("Id", options[i])).append("</Option>\n");
                    }
                    sb.append("</MenuList>\n</Item>\n");
                }
                return list(sb.toString());
            }
            case "3040":
                return newestXml(newest("SNAPSHOT", "_F", ".JPG"));
            case "3041":
                return newestXml(newest("SNAPSHOT", "_F", ".MP4"));
            case "3042":
                return newestXml(newest("SNAPSHOT", "_R", ".JPG"));
            case "3047":
                return newestXml(newest("EMERGENCY", "_F", ".MP4"));
            case "3080":
                // A non-empty str makes 3080 set the nickname. Otherwise it returns the newest
                // rear snapshot clip.
                if (str != null && !str.isEmpty()) {
                    nickname = str;
                    return function(cmd, 0, null);
                }
                return newestXml(newest("SNAPSHOT", "_R", ".MP4"));
            case "3081":
                return newestXml(newest("EMERGENCY", "_R", ".MP4"));
            case "3044":
                return list(tag("Card_Size", cardSizeGb + "G") + tag("File_Count", files().size()));
            case "3046":
            case "4003":
                return function(cmd, expectMd5(str) ? 0 : -1, null);
            case "3061":
                snapshot(false);
                return function(cmd, 0, null);
            case "3062":
                snapshot(true);
                return function(cmd, 0, null);
            case "3063":
            case "3064": {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : identity.entrySet()) {
                    // 3063 takes the firm keys, and 3064 takes the hard keys plus deviceNum.
                    if (e.getKey().startsWith("3063".equals(cmd) ? "firm" : "hard") || ("3064".equals(cmd) && e.getKey().equals("deviceNum"))) {
                        sb.append(tag(e.getKey(), e.getValue()));
                    }
                }
                return list(sb.toString());
            }
            case "3065":
                return function(cmd, 0, tag("String", nextTrackLine()));
            case "3066":
                return list(tag("BEEPSTD", settings.get("loudspeaker")));
            case "3068":
                return list(switches());
            case "3069": {
                Map<String, Object> f = filter();
                return list(tag("FilterGPS", f.get("filterGPS")) + tag("FilterMovie", f.get("filterMovie")));
            }
            case "3071":
                return list(tag("PARKING", settings.get("parkmode")));
            case "3073":
                return list(tag("STAMP", settings.get("watermark")));
            case "3075":
                return list(tag("DeviceName", nickname));
            case "3076":
                return list(tag("GPS", gps));
            case "3079":
                return list(tag("SensorReview", settings.get("screen")));
            default:
                return function(cmd, -1, null);
        }
    }
}
