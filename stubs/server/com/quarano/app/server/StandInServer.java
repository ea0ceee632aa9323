// Stands in for the app's backend at https://japi.example and the geocoder (http://api.map.baidu.com/geocoder), for the tests and the start command.
package com.quarano.app.server;

import com.google.gson.Gson;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.HomeNewsTopVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.main_module.vo.LocationVo;
import com.quarano.app.square_module.ui.data.pojo.ListNewsVo;
import com.quarano.app.square_module.ui.data.pojo.SquareTopNewsVo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.zip.*;

/**
 * The backend stand-in: an HTTP server on 127.0.0.1 (free port) doing the endpoints' work on
 * {@link #state}, seeded from the class path resource /seed.json ("{base}" in it becomes the
 * server's URL without trailing slash).
 * <p>
 * {@link #routes} maps a path to a route; a key ending in "/*" matches any name in that directory
 * and the route finds the name in the field "*". A route gets the request's fields (query string
 * and form-urlencoded body, UTF-8) and returns the data, sent wrapped in the app's
 * {@link HttpResult} (status 200, msg "ok") or, for the keys in {@link #raw}, as is (JSON, or the
 * bytes of a {@link Raw}). A route throws {@link Failure} for an HttpResult with status 400.
 * Routes run one at a time, holding the lock of {@link #state}.
 */
public class StandInServer {
    /** Thrown by a route: answered as an HttpResult with status 400 and this message. */
    public static class Failure extends RuntimeException {
        public Failure(String msg) { super(msg); }
    }

    /** An answer whose HttpResult carries this message instead of "ok". */
    public static class Answer {
        public final String msg;
        public final Object data;

        public Answer(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    /** A raw answer: bytes with their content type. */
    public static class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) { this.contentType = contentType; this.bytes = bytes; }
    }

    /** The field under which a route finds the request's authStr header ("userId_token", or ""). */
    public static final String AUTH = "authStr@header";
    /** The field under which a route finds the request's deviceNo header (the device's id, or ""). */
    public static final String DEVICE = "deviceNo@header";
    /** The field under which a route finds a multipart request's body, as ISO-8859-1 text (one char a byte). */
    public static final String BODY = "body@multipart";

    private static StandInServer instance;

    /** The in-memory state; change it under {@code synchronized (state)}. */
    public final State state = new State();
    /** Request paths (like "/api/getStartPage") answered with HTTP 500 instead. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Request paths whose answer waits until the test counts the latch down (5 s at most): two answers the app asks for at once come in a given order. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    /** Route by path; see the class comment. */
    public final Map<String, Function<Map<String, String>, Object>> routes = new ConcurrentHashMap<>();
    /** Route keys whose answer is not wrapped in HttpResult. */
    public final Set<String> raw = ConcurrentHashMap.newKeySet();

    /** The parts' own resets (their state beside {@link #state}), run by {@link #reset()} after the re-seed. */
    public final List<Runnable> resets = new CopyOnWriteArrayList<>();

    private final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastForm = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String base;

    /** The one shared server, started on the first call; points the app at it (api.base.url, geocoder.url). */
    public static synchronized StandInServer get() {
        if (instance == null) {
            instance = new StandInServer();
            System.setProperty("api.base.url", instance.baseUrl());
            System.setProperty("geocoder.url", instance.base + "/geocoder");
        }
        return instance;
    }

    private StandInServer() {
        server = startServer();
        base = "http://127.0.0.1:" + port();
        routes.put("/api/getStartPage", this::getStartPage);
        routes.put("/api/dict/getVersion", this::getVersion);
        routes.put("/api/news/getNewsCats", this::getNewsCats);
        routes.put("/api/news/getTopNews", this::getTopNews);
        routes.put("/api/news/getNewsList", this::getNewsList);
        routes.put("/api/news/getHotKey", this::getHotKey);
        routes.put("/api/news/getVedioNewsList", this::getVideoNews);
        routes.put("/api/news/getSquareTopNews", this::getSquareTopNews);
        routes.put("/api/news/getSquareNews", this::getSquareNews);
        routes.put("/api/banner/getBannerByPos", this::getBannerByPos);
        addRaw("/geocoder", this::geocode);
        addRaw("/img/*", this::image);
        addRaw("/page/*", this::page);
        addRaw("/apk/quarano.apk", this::apk);
        new HomeRoutes(this);
        new DetailRoutes(this);
        new SearchRoutes(this);
        new VideoRoutes(this);
        new SquareRoutes(this);
        new UserRoutes(this);
        new ActionRoutes(this);
        new ProfileRoutes(this);
        new AccountRoutes(this);
        reset();
    }

    /** A part's seed: the class path JSON resource read into the type, "{base}" replaced by the server's URL. */
    public <T> T seed(String resource, Class<T> type) {
        try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("no " + resource + " on the class path");
            return gson.fromJson(new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base), type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void addRaw(String path, Function<Map<String, String>, Object> route) {
        routes.put(path, route);
        raw.add(path);
    }

    /** The base URL the app uses, with a trailing slash. */
    public String baseUrl() { return base + "/"; }

    public int port() { return server.getAddress().getPort(); }

    /** Re-seeds the state from /seed.json and clears {@link #failing}, {@link #held} and the recorded requests. */
    public void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("no /seed.json on the class path");
            State fresh = gson.fromJson(new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base), State.class);
            for (State.News n : fresh.news) {
                for (HomeNewsVo.UserSelfBean a : fresh.authors) if (a.getSId() == n.getSId()) n.setUserSelf(a);
            }
            synchronized (state) {
                for (Field f : State.class.getFields()) f.set(state, f.get(fresh));
            }
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (Runnable r : resets) r.run();
        failing.clear();
        held.clear();
        lastHeaders.clear();
        lastForm.clear();
    }

    /** Request headers (lower-case names) of the last request to that path, or null. */
    public Map<String, String> lastHeaders(String path) { return lastHeaders.get(path); }

    /** Fields (query and form) of the last request to that path, or null. */
    public Map<String, String> lastForm(String path) { return lastForm.get(path); }

    // ---- endpoints -------------------------------------------------------------------------

    private Object getStartPage(Map<String, String> f) { return new ArrayList<>(state.startPage); }

    private Object getVersion(Map<String, String> f) {
        intField(f, "type");
        return state.version;
    }

    /** type -1: all; 0: the news categories (catType 1); otherwise those of that catType. */
    private Object getNewsCats(Map<String, String> f) {
        int type = intField(f, "type");
        List<NewsCatsVo> cats = new ArrayList<>();
        for (NewsCatsVo c : state.categories) {
            if (type == -1 || c.getCatType() == (type == 0 ? 1 : type)) cats.add(c);
        }
        return cats;
    }

    /** The news that the feeds serve to the request's user or device: all but what it hid ({@link HomeRoutes#hides}). */
    List<State.News> feed(Map<String, String> f) {
        List<State.News> list = new ArrayList<>(state.news);
        list.removeIf(n -> HomeRoutes.of(this).hides(f, n));
        return list;
    }

    /** The request's feed news of a channel (city: the city's): -2 (推荐) all but small videos, -1 (关注) none for a guest, 2 (本地) the city's. */
    private List<State.News> channel(Map<String, String> f, int cid) {
        String city = f.get("city");
        List<State.News> list = new ArrayList<>();
        for (State.News n : feed(f)) {
            boolean in = cid == -2 ? n.getNewsType() != 5 : n.cids.contains(cid);
            if (in && (cid != 2 || n.city == null || n.city.equals(city))) list.add(n);
        }
        return list;
    }

    /** cid, city: the channel's top news and its banners. */
    private Object getTopNews(Map<String, String> f) {
        int cid = intField(f, "cid");
        HomeNewsTopVo vo = new HomeNewsTopVo();
        for (State.News n : channel(f, cid)) if (n.top) vo.getTop().add(n);
        for (State.Banner b : state.banners) if (b.pos == cid) vo.getBanner().add(b);
        return vo;
    }

    /** cid, city, index: the channel's other news, 10 a page; a page past the last starts again from the newest. */
    private Object getNewsList(Map<String, String> f) {
        List<State.News> list = channel(f, intField(f, "cid"));
        list.removeIf(n -> n.top);
        int pages = (list.size() + 9) / 10, index = intField(f, "index");
        return page(list, pages == 0 ? index : (index - 1) % pages + 1, 10);
    }

    /** index, size: the search words, most searched first. */
    private Object getHotKey(Map<String, String> f) {
        List<Map.Entry<String, Integer>> keys = new ArrayList<>(state.hotKeys.entrySet());
        keys.sort((a, b) -> b.getValue() - a.getValue());
        HotSearchVo vo = new HotSearchVo();
        vo.setList(new ArrayList<>());
        for (Map.Entry<String, Integer> k : page(keys, intField(f, "index"), intField(f, "size"))) {
            HotSearchVo.DataBean bean = new HotSearchVo.DataBean();
            bean.setName(k.getKey());
            bean.setHotCount(k.getValue());
            vo.getList().add(bean);
        }
        return vo;
    }

    /** index, size, type (5 small videos, 4 videos), cid (optional): the videos, newest first. */
    private Object getVideoNews(Map<String, String> f) {
        int type = intField(f, "type");
        Integer cid = f.containsKey("cid") ? intField(f, "cid") : null;
        List<State.News> list = new ArrayList<>();
        for (State.News n : feed(f)) {
            if (n.getNewsType() == type && (cid == null || n.cids.contains(cid))) list.add(n);
        }
        return page(list, intField(f, "index"), intField(f, "size"));
    }

    /** The square's head: its top news, banners (position 0) and the latest three as the 24-hour block. */
    private Object getSquareTopNews(Map<String, String> f) {
        SquareTopNewsVo vo = new SquareTopNewsVo();
        vo.setTop(new ArrayList<>());
        vo.setBanner(new ArrayList<>());
        vo.setHour(new ArrayList<>());
        List<State.News> feed = feed(f);
        for (State.News n : feed) {
            if (!n.top) continue;
            SquareTopNewsVo.TopBean top = new SquareTopNewsVo.TopBean();
            top.setNewsId(n.getNewsId());
            top.setNewsTitle(n.getNewsTitle());
            top.setNewsComment(n.getNewsComment());
            vo.getTop().add(top);
        }
        for (State.Banner b : state.banners) {
            if (b.pos != 0) continue;
            SquareTopNewsVo.BannerBean bean = new SquareTopNewsVo.BannerBean();
            bean.setId(b.getId()); bean.setTitle(b.getTitle()); bean.setLink(b.getLink());
            bean.setType(b.getType()); bean.setSource(b.getSource()); bean.setAssetList(b.getAssetList());
            vo.getBanner().add(bean);
        }
        for (State.News n : page(feed, 1, 3)) {
            SquareTopNewsVo.HourBean hour = new SquareTopNewsVo.HourBean();
            hour.setNewsTitle(n.getNewsTitle());
            vo.getHour().add(hour);
        }
        return vo;
    }

    /** index, size: the square's news; the first page also has the four most read and four from media accounts. */
    private Object getSquareNews(Map<String, String> f) {
        int index = intField(f, "index");
        List<State.News> all = feed(f);
        all.removeIf(n -> n.getNewsType() == 5);
        SquareTopNewsVo vo = new SquareTopNewsVo();
        vo.setNewsList(squareList(page(all, index, intField(f, "size"))));
        if (index == 1) {
            List<State.News> hot = new ArrayList<>(all);
            hot.sort((a, b) -> b.getNewsClick() - a.getNewsClick());
            vo.setHotList(squareList(page(hot, 1, 4)));
            List<State.News> original = new ArrayList<>(all);
            original.removeIf(n -> n.getUserSelf() == null);
            vo.setOriginalList(squareList(page(original, 1, 4)));
        }
        return vo;
    }

    private static List<ListNewsVo.NewsListBean> squareList(List<State.News> news) {
        List<ListNewsVo.NewsListBean> list = new ArrayList<>();
        for (State.News n : news) {
            ListNewsVo.NewsListBean bean = new ListNewsVo.NewsListBean();
            bean.setNewsId(n.getNewsId());
            bean.setNewsTitle(n.getNewsTitle());
            bean.setNewsType(n.getNewsType());
            bean.setNewsComment(n.getNewsComment());
            bean.setHot(n.getHot());
            bean.setAssetList(n.getAssetList());
            bean.setUserSelf(n.getUserSelf());
            list.add(bean);
        }
        return list;
    }

    /** fId: the banners of that position. */
    private Object getBannerByPos(Map<String, String> f) {
        int pos = intField(f, "fId");
        List<BannerBeanVo> list = new ArrayList<>();
        for (State.Banner b : state.banners) if (b.pos == pos) list.add(b);
        return list;
    }

    /** location "lat,lng": the province and city of the nearest known city. */
    private Object geocode(Map<String, String> f) {
        String location = f.get("location");
        double lat, lng;
        try {
            String[] parts = location.split(",");
            if (parts.length != 2) throw new NumberFormatException();
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            throw new Failure("invalid location: " + location);
        }
        State.City best = null;
        double bestD = Double.MAX_VALUE;
        for (State.City c : state.cities) {
            double d = (c.lat - lat) * (c.lat - lat) + (c.lng - lng) * (c.lng - lng);
            if (d < bestD) { bestD = d; best = c; }
        }
        if (best == null) throw new Failure("no city known");
        LocationVo.ResultBean.AddressComponentBean address = new LocationVo.ResultBean.AddressComponentBean();
        address.setProvince(best.province); address.setCity(best.city);
        LocationVo.ResultBean result = new LocationVo.ResultBean();
        result.setAddressComponent(address);
        LocationVo vo = new LocationVo();
        vo.setResult(result);
        return vo;
    }

    /** GET /img/NAME.png: a 360x640 image of one colour, chosen by the name. */
    private Object image(Map<String, String> f) {
        String name = f.get("*");
        if (!name.endsWith(".png")) throw new Failure("no image " + name);
        return new Raw("image/png", png(360, 640, name.hashCode() & 0xffffff));
    }

    /** GET /page/NAME: a tiny HTML page titled NAME. */
    private Object page(Map<String, String> f) {
        String name = f.get("*").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h1>" + name + "</h1><p>Quarano</p></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /apk/quarano.apk: 4 KB of bytes standing for the update's package. */
    private Object apk(Map<String, String> f) {
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        bytes[0] = 'P';
        bytes[1] = 'K';
        return new Raw("application/vnd.android.package-archive", bytes);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Page index (from 1) of the given size. */
    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    static int intField(Map<String, String> f, String name) {
        try {
            return Integer.parseInt(f.get(name).trim());
        } catch (RuntimeException e) {
            throw new Failure("invalid " + name + ": " + f.get(name));
        }
    }

    /** A solid-colour RGB PNG: signature, IHDR, one IDAT of deflated rows, IEND. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3]; // filter type 0, then R G B per pixel
                for (int i = 1; i < row.length; i++) row[i] = (byte) (rgb >> (8 * (2 - (i - 1) % 3)));
                for (int y = 0; y < height; y++) z.write(row);
            }
            // 8 bits per channel, truecolour, deflate, no filter, no interlace
            byte[] header = ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length); out.write(t); out.write(data); out.writeInt((int) crc.getValue());
    }

    private static void parseFields(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // a repeated field (a list such as newsImages) keeps its values joined by ","
            into.merge(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"), (a, b) -> a + "," + b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    // ---- HTTP ------------------------------------------------------------------------------

    /** Created from a daemon thread, so that the server's dispatcher thread is a daemon too and the JVM can end. */
    private HttpServer startServer() {
        FutureTask<HttpServer> task = new FutureTask<>(() -> {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> daemon(r, "stand-in-server")));
            s.start();
            return s;
        });
        daemon(task, "stand-in-server-start").start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            Map<String, String> fields = new LinkedHashMap<>();
            parseFields(ex.getRequestURI().getRawQuery(), fields);
            try (InputStream in = ex.getRequestBody()) {
                byte[] body = readAll(in);
                if (headers.getOrDefault("content-type", "").startsWith("multipart/")) fields.put(BODY, new String(body, StandardCharsets.ISO_8859_1));
                else parseFields(new String(body, StandardCharsets.UTF_8), fields);
            }
            lastHeaders.put(path, Collections.unmodifiableMap(headers));
            lastForm.put(path, Collections.unmodifiableMap(new LinkedHashMap<>(fields)));
            // the app's session and device headers reach the route as the fields AUTH and DEVICE
            fields.put(AUTH, headers.getOrDefault("authstr", ""));
            fields.put(DEVICE, headers.getOrDefault("deviceno", ""));

            String key = path;
            if (!routes.containsKey(key)) { // a name in a directory: the route "/dir/*" gets it as field "*"
                key = path.substring(0, path.lastIndexOf('/') + 1) + "*";
                fields.put("*", path.substring(path.lastIndexOf('/') + 1));
            }
            Function<Map<String, String>, Object> route = routes.get(key);
            CountDownLatch hold = held.get(path);
            try {
                if (hold != null) hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failing.contains(path)) {
                sendText(ex, 500, "failing on purpose: " + path);
            } else if (route == null) {
                sendText(ex, 404, "no route " + path);
            } else {
                Object body;
                synchronized (state) {
                    try {
                        Object data = route.apply(fields);
                        if (data instanceof Answer) body = gson.toJson(envelope(200, ((Answer) data).msg, ((Answer) data).data));
                        else body = data instanceof Raw ? data : gson.toJson(raw.contains(key) ? data : envelope(200, "ok", data));
                    } catch (Failure e) {
                        body = gson.toJson(envelope(400, e.getMessage(), null));
                    }
                }
                if (body instanceof Raw) send(ex, 200, ((Raw) body).contentType, ((Raw) body).bytes);
                else send(ex, 200, "application/json; charset=utf-8", ((String) body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static HttpResult<Object> envelope(int status, String msg, Object data) {
        HttpResult<Object> r = new HttpResult<>();
        r.setStatus(status); r.setMsg(msg); r.setData(data);
        return r;
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
