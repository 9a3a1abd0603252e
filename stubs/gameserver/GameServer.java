// Stand-in for the SDK's game server (URLConfig.SERVER_ROOT), a JDK HttpsServer on 127.0.0.1:8100 with the key in the
// keystore that the build makes (javax.net.ssl.trustStore), and the ad network's setting server, plain HTTP on
// 127.0.0.2:8100: both answer every path the SDK posts to with {"status":1,"msg":"ok","params":{what was posted},"data":...}.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer implements HttpHandler {
    private static GameServer running = null;
    // Registered users and used CD keys outlive a restart, as a real server's database would.
    private static final Map<Long, String> tokens = new HashMap<Long, String>();
    private static final List<String> usedCdKeys = new ArrayList<String>();
    private static long nextUid = 10001;

    private final HttpsServer server;
    private final HttpServer settingServer;
    private final Map<String, List<Map<String, String>>> posts = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Object> data = new HashMap<String, Object>();
    private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

    private GameServer() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pass), pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // Starts the TLS classes now: the JDK's own cannot start once the Android host has put Conscrypt first.
        tls.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8100), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        settingServer = HttpServer.create(new InetSocketAddress("127.0.0.2", 8100), 0);
        settingServer.createContext("/", this);
        data.put("/game/getMailList", new JSONArray()
                .put(new JSONObject().put("id", 1).put("title", "Welcome").put("content", "Thanks for playing! Here are 100 coins."))
                .put(new JSONObject().put("id", 2).put("title", "Weekend event").put("content", "Double stars all weekend.")));
        data.put("/apporder/IosAdnew", new JSONArray()
                .put(game("com.example.skyjump", "Sky Jump", "Jump from cloud to cloud.", 1.5))
                .put(game("com.example.tilematch", "Tile Match", "Match three tiles to clear them.", 2)));
        data.put("/game/getAllParam", new JSONObject().put("logInit", new JSONObject().put("logOpen", 1).put("interval", 60)));
        data.put("/bigbear/getLogInit", new JSONObject().put("logOpen", 1).put("interval", 60));
        data.put("/bigbear/getPacksList", new JSONArray()
                .put(new JSONObject().put("packId", 1).put("goods", "coins_100").put("price", "0.99"))
                .put(new JSONObject().put("packId", 2).put("goods", "coins_550").put("price", "4.99")));
    }

    private static JSONObject game(String pkg, String title, String desc, double rewardMul) throws Exception {
        return new JSONObject().put("packageName", pkg).put("downloadUrl", pkg).put("title", title).put("description", desc)
                .put("rewardMul", rewardMul).put("icon", "https://api.service-host.example:8100/icons/" + pkg + ".png");
    }

    /** Starts the servers on 127.0.0.1:8100 and 127.0.0.2:8100, or gives the ones already running. */
    public static synchronized GameServer start() throws Exception {
        if (running == null) {
            running = new GameServer();
            running.server.start();
            running.settingServer.start();
            System.out.println("GameServer listening on https://127.0.0.1:8100 and http://127.0.0.2:8100");
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.settingServer.stop(0);
            running = null;
        }
    }

    /** What was form-posted to a path, oldest first. */
    public synchronized List<Map<String, String>> posts(String path) {
        List<Map<String, String>> list = posts.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    /** Replaces the data part of a path's answer. */
    public synchronized void setData(String path, Object value) {
        data.put(path, value);
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            if (path.startsWith("/icons/")) {
                body = icon(path);
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Map<String, String> params = parseForm(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
                JSONObject answer;
                synchronized (this) {
                    if (!posts.containsKey(path)) {
                        posts.put(path, new ArrayList<Map<String, String>>());
                    }
                    posts.get(path).add(params);
                    answer = answer(path, params);
                }
                System.out.println("GameServer " + path + " " + new JSONObject(params));
                body = answer.toString().getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json");
            }
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject().put("status", 1).put("msg", "ok").put("params", new JSONObject(params));
        Object value = data.get(path);
        if (path.equals("/user/quickReg")) {
            long uid = nextUid++;
            tokens.put(uid, UUID.randomUUID().toString().replace("-", ""));
            value = user(uid);
        } else if (path.equals("/user/login")) {
            long uid = Long.parseLong(params.containsKey("uid") ? params.get("uid") : "0");
            if (tokens.containsKey(uid) && tokens.get(uid).equals(params.get("token"))) {
                value = user(uid);
            } else {
                answer.put("status", 0).put("msg", "wrong uid or token");
            }
        } else if (path.equals("/bigbear/getCDKey")) {
            String key = String.valueOf(params.get("cdkey"));
            if (usedCdKeys.contains(key)) {
                answer.put("status", 0).put("msg", "cdkey already used");
            } else {
                usedCdKeys.add(key);
                value = new JSONObject().put("cdkey", key).put("goods", "gift_" + key.toLowerCase());
            }
        } else if (path.equals("/ranks/setRanks")) {
            scores.put(String.valueOf(params.get("guid")), Integer.parseInt(params.get("score")));
            value = new JSONObject().put("rank", ranks().length());
        } else if (path.equals("/ranks/getRanks")) {
            value = ranks();
        } else if (path.equals("/apporder/addIosLog")) {
            value = new JSONObject().put("received", new JSONArray(params.get("logs")).length());
        }
        return value == null ? answer : answer.put("data", value);
    }

    private JSONObject user(long uid) throws Exception {
        return new JSONObject().put("uid", uid).put("nickname", "Guest" + uid).put("token", tokens.get(uid))
                .put("regTime", System.currentTimeMillis());
    }

    /** The scores posted so far, highest first. */
    private JSONArray ranks() throws Exception {
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(scores.entrySet());
        Collections.sort(list, (a, b) -> b.getValue() - a.getValue());
        JSONArray ranks = new JSONArray();
        for (Map.Entry<String, Integer> e : list) {
            ranks.put(new JSONObject().put("guid", e.getKey()).put("score", e.getValue()));
        }
        return ranks;
    }

    /** A 64x64 icon in one colour that the icon's name picks. */
    private static byte[] icon(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.7f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
