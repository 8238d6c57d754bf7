package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's server (content host, rights server, AI server, pay and login pages),
 * which can't be had here. It binds 127.0.0.1 on the port given at its start and serves a content
 * folder (stubs/content). Run it alone with
 * {@code java stubs/java/standin/StandInServer.java 8086 stubs/content}.
 *
 * <p>URL layout (the app's settings name these: main_book.txt [Root]rootPath, the root file's
 * [Url] and [BookRoot]):
 * <ul>
 *   <li>GET /&lt;path&gt;: the file content/&lt;path&gt; (the root file root_&lt;language&gt;.txt and its
 *   [Download] files, /book/&lt;category&gt;.ini, /book/&lt;group&gt;/&lt;book&gt;.ini, _pay.ini, book files,
 *   images, mp3, mp4), and /speech/&lt;english|chinese&gt;/&lt;voice&gt;/&lt;hh|word&gt;/&lt;voice&gt;_&lt;name&gt;.mp3
 *   from content/speech or from the files TextToSpeech wrote. A missing file, and the server's
 *   own data under content/aidata, give 404.</li>
 *   <li>POST /post ([Url]postUrl): Device, BindDevice, CheckRight, totalDownFile.</li>
 *   <li>POST /ai ([Url]aiUrl): AIAsk, GetAnswer, Like, AITranslate, AIChineseDic, TextToSpeech.
 *   Answers come from content/aidata/answers.txt (question|answer|another answer…),
 *   english_words.txt (word|phonetic|meaning|examples separated by ";"|grammar|similar words) and
 *   chinese_words.txt (word|pinyin|meaning|examples separated by ";"|sentence).</li>
 *   <li>GET /pay ([Url]payUrl) and /login ([Url]loginUrl, logoutUrl): a page whose &lt;title&gt; is
 *   the result the app reads: "准备支付" (payment prepared: the app checks rights on return),
 *   "Login", "LoggedOut", or KVCode rights; see the root file's [Web]WebSuccess.</li>
 * </ul>
 * Billing and sign-in are not rebuilt: every user is unpaid (no rights, empty bookRight and
 * movieRight, no account) until a test calls {@link #grantRights}. {@link #start} on a running
 * server hands it back in that unpaid state.
 */
public class StandInServer {
    /** Free video plays the server allows each user (sent as freePlayCount). */
    static final int FREE_PLAYS = 5;

    private static StandInServer running;

    final int port;
    File contentDir;
    final File workDir;
    private final HttpServer server;
    private final ExecutorService executor;

    /** Granted accounts by vipName: bookRight, movieRight and the bound devices (bindDevice). */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** Rights granted to every device without an account (the Device reply's rightStr). */
    private String deviceRight = "";
    /** The account the login page signs in: the last one a test granted. */
    private String lastGranted = "";
    private final Map<String, List<String>> freePlays = new HashMap<>();
    /** Questions waiting for GetAnswer, by user key: questId, quest, answer, asked time (and the command, if not AIAsk). */
    private final Map<String, String[]> pending = new HashMap<>();
    private int questCount = 0;
    /** Replies sent, by command: tests wait on these. */
    private final Map<String, Integer> answered = new HashMap<>();
    private int sessionCount = 0;

    StandInServer(int port, File contentDir) throws IOException {
        this.port = port;
        this.contentDir = contentDir;
        this.workDir = Files.createTempDirectory("standin").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        File dir = new File(args.length > 1 ? args[1] : "stubs/content");
        start(port, dir);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ serving " + dir.getAbsolutePath());
    }

    /**
     * Starts the server, or returns the one already running on this port with its grants, bound
     * devices, free plays and pending questions cleared.
     */
    public static synchronized StandInServer start(int port, File contentDir) throws IOException {
        if (running != null && running.port == port) {
            running.reset(contentDir);
            return running;
        }
        if (running != null) running.stop();
        running = new StandInServer(port, contentDir);
        running.server.start();
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    synchronized void reset(File contentDir) {
        this.contentDir = contentDir;
        accounts.clear();
        deviceRight = "";
        lastGranted = "";
        freePlays.clear();
        pending.clear();
        answered.clear();
    }

    /** How many replies to cmd this server has sent since its start or last reset (tests wait on it). */
    public synchronized int answered(String cmd) {
        return answered.getOrDefault(cmd, 0);
    }

    /**
     * Only tests call this: billing's part. A non-empty vipName becomes an account holding these
     * rights (the login page then signs it in, and its devices are bound by BindDevice); an empty
     * vipName gives bookRight to every device (the Device reply's rightStr). Rights are the app's
     * strings: bookRight "group,bits;…", movieRight "movie,yyMMdd;…".
     */
    public synchronized void grantRights(String vipName, String bookRight, String movieRight) {
        String name = vipName.toLowerCase(Locale.ROOT);
        if (name.isEmpty()) {
            deviceRight = bookRight;
            return;
        }
        String[] account = accounts.get(name);
        accounts.put(name, new String[]{bookRight, movieRight, account == null ? "" : account[2]});
        lastGranted = name;
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                int nl = body.indexOf('\n');
                String reply = answerPost(path, nl < 0 ? body : body.substring(0, nl).trim());
                send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                synchronized (this) { answered.merge(get(parseKv(body), "cmd"), 1, Integer::sum); }
            } else if (path.equals("/pay") || path.equals("/login")) {
                String html = page(path, parseQuery(ex.getRequestURI().getRawQuery()));
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                File file = findFile(path);
                if (file == null) send(ex, 404, "text/plain", "404 Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "500 Server Error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** content/&lt;path&gt;, else the file TextToSpeech wrote there; null for server data and escapes. */
    File findFile(String path) throws IOException {
        if (path.contains("..") || path.startsWith("/aidata/")) return null;
        for (File root : new File[]{contentDir, workDir}) {
            File f = new File(root, path);
            if (f.isFile()) return f;
        }
        return null;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "txt": case "ini": return "text/plain; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String value = part.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // the app does not encode its query; a stray '%' stays as sent
            }
            query.put(part.substring(0, eq), value);
        }
        return query;
    }

    // ---------------------------------------------------------------- KVCode (common/KVCode)

    /** "KVCode:Request|cmd:X|a:b…": pairs split at "|", each at its first ":"; the first key wins. */
    static Map<String, String> parseKv(String line) {
        Map<String, String> kv = new LinkedHashMap<>();
        for (String part : line.split("\\|", -1)) {
            int sep = part.indexOf(':');
            String key = sep > 0 ? part.substring(0, sep) : part;
            if (key.isEmpty()) continue;
            kv.putIfAbsent(key.toLowerCase(Locale.ROOT), sep > 0 ? part.substring(sep + 1) : "");
        }
        return kv;
    }

    /** "KVCode:Response|cmd:…|status:…|…" from name, value pairs; values lose "|" and line ends. */
    static String response(String... pairs) {
        StringBuilder sb = new StringBuilder("KVCode:Response");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String value = pairs[i + 1].replace("|", "/").replace("\r", "").replace("\n", "\\n");
            sb.append('|').append(pairs[i]).append(':').append(value);
        }
        return sb.toString();
    }

    static String fail(String cmd, String info) {
        return response("cmd", cmd, "status", "fail", "info", info);
    }

    synchronized String answerPost(String path, String line) throws IOException {
        Map<String, String> kv = parseKv(line);
        String cmd = get(kv, "cmd");
        if (!line.startsWith("KVCode:Request")) return fail(cmd, "not a KVCode request");
        String vip = get(kv, "vipName").toLowerCase(Locale.ROOT);
        String device = get(kv, "deviceId");
        String user = vip.isEmpty() ? device : vip;
        if (path.equals("/post")) {
            switch (cmd) {
                case "Device": return device(vip, user);
                case "BindDevice": return bindDevice(vip, device);
                case "CheckRight": return checkRight(vip);
                case "totalDownFile": return totalDownFile(user, get(kv, "file"));
            }
        } else if (path.equals("/ai")) {
            switch (cmd) {
                case "AIAsk": return aiAsk(user, get(kv, "quest"), get(kv, "unlikeId"));
                case "GetAnswer": return getAnswer(user);
                case "Like":
                    return response("cmd", cmd, "status", "success", "title", get(kv, "title"), "like", get(kv, "like"));
                case "AITranslate": return aiTranslate(user, kv);
                case "AIChineseDic": return aiChineseDic(user, kv);
                case "TextToSpeech": return textToSpeech(kv);
            }
        }
        return fail(cmd, "unknown command " + cmd + " at " + path);
    }

    static String get(Map<String, String> kv, String key) {
        String value = kv.get(key.toLowerCase(Locale.ROOT));
        return value == null ? "" : value.trim();
    }

    static boolean flag(Map<String, String> kv, String key) {
        String value = get(kv, key);
        return value.equals("1") || value.equals("true");
    }

    /** bookRight, movieRight, bindDevice of an account; empty ones for a name nobody granted. */
    String[] account(String vip) {
        String[] account = accounts.get(vip);
        return account == null ? new String[]{"", "", ""} : account;
    }

    // ---------------------------------------------------------------- postUrl commands

    String device(String vip, String user) {
        String[] account = account(vip);
        return response("cmd", "Device", "status", "success", "rightStr", deviceRight, "vipName", vip,
                "bookRight", account[0], "movieRight", account[1], "bindDevice", account[2],
                "freePlayList", String.join(",", plays(user)), "freePlayCount", String.valueOf(FREE_PLAYS));
    }

    String bindDevice(String vip, String device) {
        if (vip.isEmpty()) return fail("BindDevice", "请先登录");
        String[] account = accounts.get(vip);
        if (account == null) return fail("BindDevice", "账号不存在: " + vip);
        if (!device.isEmpty() && !Arrays.asList(account[2].split(",")).contains(device))
            account[2] = account[2].isEmpty() ? device : account[2] + "," + device;
        return response("cmd", "BindDevice", "status", "success", "vipName", vip,
                "bookRight", account[0], "movieRight", account[1], "bindDevice", account[2]);
    }

    String checkRight(String vip) {
        if (vip.isEmpty()) return response("cmd", "CheckRight", "status", "success", "bookRight", deviceRight);
        String[] account = account(vip);
        return response("cmd", "CheckRight", "status", "success", "vipName", vip,
                "bookRight", account[0], "movieRight", account[1], "bindDevice", account[2]);
    }

    List<String> plays(String user) {
        return freePlays.computeIfAbsent(user, k -> new ArrayList<>());
    }

    /** A free play of "&lt;code&gt;_NN.mp4" counts code once, while free plays are left. */
    String totalDownFile(String user, String file) {
        String code = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        if (code.contains("_")) code = code.substring(0, code.lastIndexOf('_'));
        List<String> list = plays(user);
        if (!code.isEmpty() && !list.contains(code) && list.size() < FREE_PLAYS) list.add(code);
        return response("cmd", "totalDownFile", "status", "success",
                "freePlayList", String.join(",", list), "freePlayCount", String.valueOf(FREE_PLAYS));
    }

    // ---------------------------------------------------------------- aiUrl commands

    /** The fields of the first line of content/aidata/&lt;file&gt; whose first field is key. */
    String[] lookUp(String file, String key) throws IOException {
        File f = new File(contentDir, "aidata/" + file);
        if (key.isEmpty() || !f.isFile()) return null;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.replace("\uFEFF", "").split("\\|", -1);
            if (fields[0].trim().equalsIgnoreCase(key)) return fields;
        }
        return null;
    }

    /** The app's StrCls.djb2HashHex: it sends this hash of an answer it dislikes (unlikeId). */
    static String djb2HashHex(String text) {
        long hash = 5381;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) hash = (hash * 33 + (b & 0xff)) & 0xffffffffL;
        return String.format("%02x%02x%02x%02x", hash & 0xff, (hash >> 8) & 0xff, (hash >> 16) & 0xff, (hash >> 24) & 0xff);
    }

    /** The first answer, or the one after the answer whose hash is unlikeId (a regenerate). */
    static String pick(List<String> answers, String unlikeId) {
        for (int i = 0; i < answers.size(); i++)
            if (djb2HashHex(answers.get(i)).equals(unlikeId)) return answers.get((i + 1) % answers.size());
        return answers.get(0);
    }

    String aiAsk(String user, String quest, String unlikeId) throws IOException {
        String[] fields = lookUp("answers.txt", quest);
        if (fields == null || fields.length < 2) return fail("AIAsk", "没有找到答案: " + quest);
        List<String> answers = new ArrayList<>();
        for (int i = 1; i < fields.length; i++) if (!fields[i].trim().isEmpty()) answers.add(fields[i].trim());
        String questId = String.valueOf(++questCount);
        pending.put(user, new String[]{questId, quest, pick(answers, unlikeId), String.valueOf(System.currentTimeMillis())});
        return response("cmd", "AIAsk", "status", "success", "questId", questId, "questType", "AIAsk",
                "title", quest, "quest", quest);
    }

    /** The answer of the user's pending AIAsk, once; with none pending a success without answer. */
    String getAnswer(String user) {
        String[] ask = pending.remove(user);
        if (ask == null) return response("cmd", "GetAnswer", "status", "success");
        long seconds = (System.currentTimeMillis() - Long.parseLong(ask[3])) / 1000;
        return response("cmd", "GetAnswer", "status", "success", "questId", ask[0], "questType", ask.length > 4 ? ask[4] : "AIAsk",
                "title", ask[1], "quest", ask[1], "answer", ask[2],
                "time", String.valueOf(seconds), "flow", String.valueOf(ask[2].length()));
    }

    /** One answer per example: the parts the request asks for, lines joined by a literal "\n". */
    static List<String> dictionaryAnswers(String[] fields, String[] labels, boolean[] wanted) {
        String[] examples = fields.length > 3 ? fields[3].split(";") : new String[]{""};
        List<String> answers = new ArrayList<>();
        for (String example : examples) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < fields.length && i <= labels.length; i++) {
                String part = (i == 3 ? example : fields[i]).trim();
                if (!wanted[i - 1] || part.isEmpty()) continue;
                if (sb.length() > 0) sb.append("\\n");
                sb.append(labels[i - 1]).append(part);
            }
            answers.add(sb.toString());
        }
        return answers;
    }

    /** A regenerate (unlikeId) is answered later: the reply has no answer and GetAnswer brings it. */
    String dictionaryReply(String user, String cmd, String word, String[] fields, String[] labels, boolean[] wanted, String unlikeId) {
        if (fields == null) return fail(cmd, "词库里没有: " + word);
        String answer = pick(dictionaryAnswers(fields, labels, wanted), unlikeId);
        if (answer.isEmpty()) return fail(cmd, "没有要查的内容: " + word);
        String questId = String.valueOf(++questCount);
        if (!unlikeId.isEmpty()) {
            pending.put(user, new String[]{questId, word, answer, String.valueOf(System.currentTimeMillis()), cmd});
            return response("cmd", cmd, "status", "success", "questId", questId, "questType", cmd, "title", word, "quest", word);
        }
        return response("cmd", cmd, "status", "success", "questId", questId, "questType", cmd,
                "title", word, "quest", word, "answer", answer, "time", "0", "flow", String.valueOf(answer.length()));
    }

    String aiTranslate(String user, Map<String, String> kv) throws IOException {
        String word = get(kv, "word");
        return dictionaryReply(user, "AITranslate", word, lookUp("english_words.txt", word),
                new String[]{"音标: ", "释义: ", "例句: ", "语法: ", "近义词: "},
                new boolean[]{flag(kv, "phonetic"), flag(kv, "explain"), flag(kv, "example"), flag(kv, "sentence"), flag(kv, "similar")},
                get(kv, "unlikeId"));
    }

    String aiChineseDic(String user, Map<String, String> kv) throws IOException {
        String word = get(kv, "word");
        return dictionaryReply(user, "AIChineseDic", word, lookUp("chinese_words.txt", word),
                new String[]{"拼音: ", "释义: ", "例词: ", "例句: "},
                new boolean[]{true, true, flag(kv, "example"), flag(kv, "sentence")}, "");
    }

    /**
     * Writes one speech file per sentence ("split") or for the whole text under
     * speech/&lt;language&gt;/&lt;voice&gt;/&lt;hh|word&gt;/&lt;voice&gt;_&lt;name&gt;.mp3, name being the CRC-32 of the
     * text in 8 hex digits, and replies speechInfo "voice#mp3#name-size,…" with speechUrl.
     */
    String textToSpeech(Map<String, String> kv) throws IOException {
        String language = get(kv, "language");
        String voice = get(kv, "voiceId");
        String text = get(kv, "text");
        if (!language.equals("english") && !language.equals("chinese")) return fail("TextToSpeech", "no language " + language);
        if (!voice.matches("[A-Za-z0-9_]+")) return fail("TextToSpeech", "no voice " + voice);
        List<String> pieces = new ArrayList<>();
        if (get(kv, "mode").equals("split")) {
            for (String s : text.split("(?<=[.!?。！？；;])|\\\\n")) if (!s.trim().isEmpty()) pieces.add(s.trim());
        } else if (!text.isEmpty()) {
            pieces.add(text);
        }
        if (pieces.isEmpty()) return fail("TextToSpeech", "no text");
        List<String> files = new ArrayList<>();
        for (String piece : pieces) {
            CRC32 crc = new CRC32();
            crc.update(piece.getBytes(StandardCharsets.UTF_8));
            String name = String.format("%08x", crc.getValue());
            String path = String.format("speech/%s/%s/%s/%s_%s.mp3", language, voice, name.substring(0, 2), voice, name);
            File file = new File(contentDir, path);
            if (!file.isFile()) {
                file = new File(workDir, path);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), silentMp3(piece.codePointCount(0, piece.length())));
            }
            files.add(name + "-" + file.length());
        }
        return response("cmd", "TextToSpeech", "status", "success", "sessionId", String.valueOf(++sessionCount),
                "speechInfo", voice + "#mp3#" + String.join(",", files),
                "speechUrl", "http://127.0.0.1:" + port + "/speech", "waitTime", "0");
    }

    /**
     * Silence as MPEG-1 Layer III, 48 kHz mono 32 kbit/s: 96-byte frames of 24 ms whose side
     * information is all zero; about 0.1 s per character, at least 0.5 s (over the app's 1024 bytes).
     */
    static byte[] silentMp3(int characters) {
        int frames = 20 + characters * 4;
        byte[] data = new byte[frames * 96];
        for (int i = 0; i < frames; i++) {
            data[i * 96] = (byte) 0xFF;
            data[i * 96 + 1] = (byte) 0xFB;
            data[i * 96 + 2] = (byte) 0x14;
            data[i * 96 + 3] = (byte) 0xC0;
        }
        return data;
    }

    // ---------------------------------------------------------------- pay and login pages

    /**
     * The app reads the title (WebActivity): "准备支付" saves its 24-hour check token so it sends
     * CheckRight on return; a title holding [Web]WebSuccess entry 0 ("LoggedOut") logs out; one
     * holding a later entry ("cmd:Pay", "cmd:Login") is read as KVCode vipName, funcRight,
     * bookRight, movieRight, bindDevice. Only rights a test granted are ever reported.
     */
    synchronized String page(String path, Map<String, String> query) {
        String vip = query.getOrDefault("vipName", "").toLowerCase(Locale.ROOT);
        String title;
        String text;
        if (path.equals("/pay")) {
            String[] account = vip.isEmpty() ? new String[]{deviceRight, "", ""} : account(vip);
            if (account[0].isEmpty() && account[1].isEmpty()) {
                title = "准备支付 " + query.getOrDefault("groupId", "");
                text = "This stand-in takes no payment; rights come only from a test's grant.";
            } else {
                title = response("cmd", "Pay", "vipName", vip, "funcRight", "", "bookRight", account[0],
                        "movieRight", account[1], "bindDevice", account[2]);
                text = "Paid.";
            }
        } else if (query.getOrDefault("page", "").equals("logout")) {
            title = "LoggedOut";
            text = "Logged out.";
        } else if (!lastGranted.isEmpty()) {
            String[] account = account(lastGranted);
            title = response("cmd", "Login", "vipName", lastGranted, "funcRight", "", "bookRight", account[0],
                    "movieRight", account[1], "bindDevice", account[2]);
            text = "Signed in as " + lastGranted + ".";
        } else {
            title = "Login";
            text = "This stand-in has no accounts; a test's grant makes one.";
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head>\n<body><p>" + escape(text) + "</p></body></html>\n";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
