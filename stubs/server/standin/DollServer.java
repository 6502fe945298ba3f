/*
 * A stand-in for the app's game server (which also commands the claw machines), not a rebuild of
 * it. It answers every path the app's code names, from one JSON data file, and keeps only the
 * state that the app's flows show. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, and reaches its https urls through https.proxyHost and https.proxyPort: that port
 * answers CONNECT and tunnels to an HTTPS server whose certificate (made afresh by the JDK's
 * keytool, trusted through tlsContext()) names the app's hosts. It answers by path only, whatever
 * host the request names.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class DollServer {

    private static final int PAGE_SIZE = 10;

    /** The hosts of the app's https urls, which the certificate names. */
    private static final String HOSTS = "dns:api.example,dns:app.example,dns:app-server.example,"
            + "dns:control.example,dns:doll-api.example,dns:doll-server.example,dns:api.clawgame.example,"
            + "dns:api.dollgame.example,dns:api.dollshop.example";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnels;
    private final SSLContext tls;
    private volatile HttpHandler answerer = this::handle;
    private final JsonObject data;
    private final List<String> controlWords = new ArrayList<>();
    private int chargeCount;

    /**
     * Starts the server on 127.0.0.1 at a free port, with the content of the data file.
     */
    public static DollServer start(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            return new DollServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    private DollServer(JsonObject data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", exchange -> answerer.handle(exchange));
        server.start();
        tls = makeTls();
        secureServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/", exchange -> answerer.handle(exchange));
        secureServer.start();
        tunnels = new ServerSocket(0, 0, loopback);
        Thread accept = new Thread(this::acceptTunnels, "stand-in tunnels");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The proxy port for https urls.
     */
    public int tlsProxyPort() {
        return tunnels.getLocalPort();
    }

    /**
     * A TLS context that trusts the server's certificate, for the app's side.
     */
    public SSLContext tlsContext() {
        return tls;
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /**
     * A new EC key and its certificate for the app's hosts, made by keytool, as both the server's
     * key and the only trusted certificate.
     */
    private static SSLContext makeTls() throws IOException {
        Path store = Files.createTempFile("stand-in", ".p12");
        Files.delete(store);
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "EC", "-dname", "CN=stand-in", "-validity", "2",
                    "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store);
        }
    }

    /**
     * Answers each CONNECT on the proxy port and joins the connection to the HTTPS server.
     */
    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request ends with an empty line.
                for (int last = 0; last != ('\r' << 24 | '\n' << 16 | '\r' << 8 | '\n'); ) {
                    int b = in.read();
                    if (b == -1) {
                        throw new IOException("closed before its CONNECT ended");
                    }
                    last = last << 8 | b;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket backend = new Socket(InetAddress.getByName("127.0.0.1"), secureServer.getAddress().getPort());
                pipe(in, backend.getOutputStream(), client, backend);
                pipe(backend.getInputStream(), client.getOutputStream(), backend, client);
            } catch (IOException e) {
                // the proxy port was closed, or a client went away before its tunnel stood
            }
        }
    }

    /**
     * Copies one direction of a tunnel on a thread of its own and closes both ends when it ends.
     */
    private static void pipe(InputStream from, OutputStream to, Socket one, Socket other) {
        Thread copy = new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (IOException ignored) {
                // the other end closed
            } finally {
                try {
                    one.close();
                    other.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "stand-in tunnel");
        copy.setDaemon(true);
        copy.start();
    }

    /**
     * Lets a test answer every request itself, over http and https alike, as a server that fails
     * or refuses would; null gives the answers back to the stand-in.
     */
    public void answerWith(HttpHandler handler) {
        answerer = handler == null ? this::handle : handler;
    }

    /**
     * Each control word sent to aaaa/wwj.php, in order.
     */
    public synchronized List<String> controlWords() {
        return new ArrayList<>(controlWords);
    }

    /**
     * The live state: the data file's content as the flows have changed it.
     */
    public JsonObject data() {
        return data;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> params = readParams(exchange);
            if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".gif")) {
                send(exchange, 200, "image/png", picture(path));
            } else if (path.endsWith(".apk") || path.endsWith(".mp4")) {
                send(exchange, 200, "application/octet-stream", ("stand-in file " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/home/article")) {
                sendPage(exchange, findBanner(params.get("bannerId")));
            } else if (path.equals("/home/agree") || path.equals("/home/question")) {
                sendPage(exchange, data.getAsJsonObject("pages").getAsJsonObject(path.substring("/home/".length())));
            } else {
                JsonObject reply = answer(path, params);
                if (reply == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The JSON reply for a path, or null when the path is not one of the server's.
     */
    private JsonObject answer(String path, Map<String, String> params) {
        JsonObject user = data.getAsJsonObject("user");
        switch (path) {
            case "/home/login":
                return login(params);
            case "/home/index": {
                JsonObject main = new JsonObject();
                JsonArray banners = new JsonArray();
                for (JsonElement banner : data.getAsJsonArray("banners")) {
                    banners.add(pick(banner.getAsJsonObject(), "banner_id", "image", "type", "ctime", "url", "sort"));
                }
                main.add("banner", banners);
                JsonArray rooms = new JsonArray();
                for (JsonElement room : page(data.getAsJsonArray("rooms"), params)) {
                    rooms.add(pick(room.getAsJsonObject(), "room_id", "room_name", "image", "cost_money", "mac_status", "status", "user_id"));
                }
                main.add("roomList", rooms);
                return reply(0, "", main);
            }
            case "/home/isupdate":
                return reply(0, "", data.get("update"));
            case "/home/getgift":
                if (isEmpty(params.get("inviteCode"))) {
                    return reply(2, "请输入邀请码", null);
                }
                user.addProperty("money", user.get("money").getAsInt() + data.get("inviteReward").getAsInt());
                return reply(0, "领取成功", data.get("inviteReward"));
            case "/home/getmoney":
                return reply(0, "", data.get("inviteReward"));
            case "/home/user": {
                JsonObject person = new JsonObject();
                person.add("user_id", user.get("uid"));
                person.add("nick_name", user.get("userName"));
                person.add("headImg", user.get("userImg"));
                person.addProperty("catchCount", data.getAsJsonArray("dolls").size());
                JsonArray babies = new JsonArray();
                for (JsonElement element : page(data.getAsJsonArray("dolls"), params)) {
                    JsonObject doll = element.getAsJsonObject();
                    JsonObject baby = pick(doll, "baby_status", "ctime", "room_id", "room_name");
                    baby.add("babyImage", doll.get("picUrl"));
                    baby.add("gameId", doll.get("game_id"));
                    babies.add(baby);
                }
                person.add("babyList", babies);
                return reply(0, "", person);
            }
            case "/home/babydetail":
                return dollDetail(params);
            case "/home/rechangemoney": {
                JsonObject doll = find("dolls", "game_id", params.get("gameId"));
                if (doll == null || doll.get("baby_status").getAsInt() != 1) {
                    return reply(1, "这个娃娃不能兑换", null);
                }
                doll.addProperty("baby_status", 3);
                user.addProperty("money", user.get("money").getAsInt() + doll.get("exchange_money").getAsInt());
                return reply(0, "兑换成功", user.get("money"));
            }
            case "/home/babyship":
                return ship(params);
            case "/home/gamedetail":
                return reply(0, "", page(data.getAsJsonArray("gameRecords"), params));
            case "/home/gameappeal": {
                JsonObject record = find("gameRecords", "game_id", params.get("gameId"));
                if (record == null) {
                    return reply(1, "没有这条游戏记录", null);
                }
                record.addProperty("status", 3);
                record.addProperty("content", params.get("reason"));
                return reply(0, "申诉已提交", null);
            }
            case "/home/useraccount":
                return reply(0, "", page(data.getAsJsonArray("coinRecords"), params));
            case "/home/news":
                return reply(0, "", page(data.getAsJsonArray("messages"), params));
            case "/home/roomdetail": {
                JsonObject room = find("rooms", "room_id", params.get("roomId"));
                if (room == null) {
                    return reply(1, "房间不存在", null);
                }
                JsonObject detail = pick(room, "image", "bigImage", "personNum", "headList", "finishTime",
                        "successList", "videoOne", "videoTwo", "winnerList");
                detail.add("nick_name", room.get("room_name"));
                detail.add("userAccount", user.get("money"));
                return reply(0, "", detail);
            }
            case "/home/randhead": {
                JsonObject room = find("rooms", "room_id", params.get("roomId"));
                if (room == null) {
                    return reply(1, "房间不存在", null);
                }
                return reply(0, "", pick(room, "personNum", "headList"));
            }
            case "/home/catchbaby": {
                JsonObject room = find("rooms", "room_id", params.get("roomId"));
                if (room == null) {
                    return reply(2, "房间不存在", null);
                }
                int money = user.get("money").getAsInt();
                int cost = room.get("cost_money").getAsInt();
                if (money < cost) {
                    return reply(1, "娃娃币不足", null);
                }
                user.addProperty("money", money - cost);
                return reply(0, "开始游戏", user.get("money"));
            }
            case "/home/getcatch":
                return catchResult(params);
            case "/home/topup": {
                JsonObject plan = find("plans", "type", params.get("type"));
                if (plan == null) {
                    return reply(1, "没有这个充值套餐", null);
                }
                JsonObject charge = new JsonObject();
                charge.addProperty("id", "ch_standin_" + (++chargeCount));
                charge.addProperty("object", "charge");
                charge.add("amount", plan.get("amount"));
                charge.addProperty("currency", "cny");
                charge.add("subject", plan.get("subject"));
                charge.add("type", plan.get("type"));
                return reply(0, "", charge);
            }
            case "/home/usermoney":
                return reply(0, "", user.get("money"));
            case "/aaaa/wwj.php":
                controlWords.add(params.get("action"));
                return reply(0, "ok", null);
            default:
                return null;
        }
    }

    /**
     * Registers the WeChat identity that signed in and answers the user with a new token. The
     * user's fields go out as text, which the app's bean reads whether it holds them as text or
     * numbers.
     */
    private JsonObject login(Map<String, String> params) {
        if (isEmpty(params.get("uid"))) {
            return reply(1, "缺少微信身份", null);
        }
        JsonObject user = data.getAsJsonObject("user");
        JsonObject wechat = new JsonObject();
        for (String name : new String[]{"uid", "userName", "userImg", "deviceToken"}) {
            wechat.addProperty(name, params.get(name));
        }
        user.add("wechat", wechat);
        if (!isEmpty(params.get("userName"))) {
            user.addProperty("userName", params.get("userName"));
        }
        if (!isEmpty(params.get("userImg"))) {
            user.addProperty("userImg", params.get("userImg"));
        }
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                answer.addProperty(field.getKey(), field.getValue().getAsString());
            }
        }
        return reply(0, "登录成功", answer);
    }

    /**
     * One doll, with the dolls still in storage (status 1) as the ones that can be shipped.
     */
    private JsonObject dollDetail(Map<String, String> params) {
        JsonObject doll = find("dolls", "game_id", params.get("gameId"));
        if (doll == null) {
            return reply(1, "没有这个娃娃", null);
        }
        JsonObject detail = doll.deepCopy();
        JsonArray saving = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("dolls")) {
            JsonObject other = element.getAsJsonObject();
            if (other.get("baby_status").getAsInt() == 1) {
                saving.add(pick(other, "exchange_money", "game_id", "room_name"));
            }
        }
        detail.addProperty("savingCount", saving.size());
        detail.add("savingList", saving);
        return reply(0, "", detail);
    }

    /**
     * Sends the chosen dolls (game ids joined by commas) to the address given: each must still be
     * in storage.
     */
    private JsonObject ship(Map<String, String> params) {
        List<JsonObject> chosen = new ArrayList<>();
        for (String gameId : String.valueOf(params.get("gameId")).split(",")) {
            JsonObject doll = find("dolls", "game_id", gameId.trim());
            if (doll == null || doll.get("baby_status").getAsInt() != 1) {
                return reply(1, "娃娃" + gameId + "不能发货", null);
            }
            chosen.add(doll);
        }
        for (JsonObject doll : chosen) {
            JsonObject address = new JsonObject();
            for (String name : new String[]{"userName", "phone", "location", "address"}) {
                address.addProperty(name, params.get(name));
            }
            address.addProperty("order_sn", "");
            doll.addProperty("baby_status", 2);
            doll.add("address", address);
        }
        return reply(0, "申请发货成功", null);
    }

    /**
     * The result a round in the room gives. A caught doll joins the user's dolls and game records,
     * newest first, and its game id goes back in msg.
     */
    private JsonObject catchResult(Map<String, String> params) {
        JsonObject room = find("rooms", "room_id", params.get("roomId"));
        if (room == null) {
            return reply(1, "房间不存在", null);
        }
        if (!"caught".equals(room.get("result").getAsString())) {
            return reply(0, "没有抓中", new JsonPrimitive(2));
        }
        int gameId = 0;
        for (String list : new String[]{"dolls", "gameRecords"}) {
            for (JsonElement element : data.getAsJsonArray(list)) {
                gameId = Math.max(gameId, element.getAsJsonObject().get("game_id").getAsInt());
            }
        }
        gameId++;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JsonObject doll = new JsonObject();
        doll.addProperty("game_id", gameId);
        doll.add("room_id", room.get("room_id"));
        doll.add("room_name", room.get("room_name"));
        doll.add("picUrl", room.get("image"));
        doll.addProperty("ctime", now);
        doll.addProperty("baby_status", 1);
        doll.add("exchange_money", room.get("exchange_money"));
        doll.add("shipMoney", room.get("shipMoney"));
        doll.addProperty("isShip", 0);
        addFirst("dolls", doll);
        JsonObject record = new JsonObject();
        record.addProperty("game_id", gameId);
        record.addProperty("ctime", now);
        record.add("room_name", room.get("room_name"));
        record.addProperty("content", "");
        record.addProperty("status", 1);
        record.addProperty("resolve", "");
        addFirst("gameRecords", record);
        return reply(0, String.valueOf(gameId), new JsonPrimitive(1));
    }

    private JsonObject findBanner(String bannerId) {
        for (JsonElement element : data.getAsJsonArray("banners")) {
            JsonObject banner = element.getAsJsonObject();
            if (banner.get("url").getAsString().equals(bannerId)) {
                return banner;
            }
        }
        return null;
    }

    /**
     * A page of plain HTML from an object with title and body, or 404 when there is none.
     */
    private static void sendPage(HttpExchange exchange, JsonObject page) throws IOException {
        if (page == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = page.get("title").getAsString();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + page.get("body").getAsString() + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The item of a list in the data whose field has the given value, or null.
     */
    private JsonObject find(String list, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private void addFirst(String list, JsonObject item) {
        JsonArray items = new JsonArray();
        items.add(item);
        items.addAll(data.getAsJsonArray(list));
        data.add(list, items);
    }

    /**
     * Page n (from 0) of a list, 10 to a page.
     */
    private static JsonArray page(JsonArray items, Map<String, String> params) {
        int page;
        try {
            page = Integer.parseInt(params.get("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray result = new JsonArray();
        for (int i = Math.max(page, 0) * PAGE_SIZE; i < items.size() && result.size() < PAGE_SIZE; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static JsonObject pick(JsonObject source, String... names) {
        JsonObject result = new JsonObject();
        for (String name : names) {
            if (source.has(name)) {
                result.add(name, source.get(name));
            }
        }
        return result;
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data == null) {
            reply.addProperty("data", "");
        } else {
            reply.add("data", data);
        }
        return reply;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The parameters of the query string and of a url-encoded form body.
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream body = exchange.getRequestBody()) {
            parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * A small square PNG in a colour of its own for each path.
     */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
