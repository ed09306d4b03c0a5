/*
 * Stand-in for the course API server that net.APIService calls (it cannot be had here): a local
 * HTTP server on 127.0.0.1 keeping its state in memory, loaded from the seed file
 * stubs/course-seed.json (on the class path). Every answer is {"status":0,"message":...,"data":...};
 * an error is HTTP 200 with a non-zero status and a readable message. The user comes from the
 * "token" header only. Image fields "/img/NAME" are served from here as plain one-colour PNGs.
 * Purchases stay in force: the seed owns no course, order/pay answers unpaid, and only a test's own
 * call on this object (markBought, allowPayments) marks a course bought or lets a payment through.
 * The course code check (course/verify) always refuses.
 */
package coursestub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class CourseServer {
    private static final int BAD_INPUT = 4000, LOGIN = 4001, UNPAID = 4002, REFUSED = 4003, UNKNOWN = 4004;

    private final String seedText;
    private HttpServer http;
    private JsonObject seed, user;
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new HashMap<>();
    private final Map<String, String> courseOfVideo = new HashMap<>();
    private final Set<String> owned = new HashSet<>(), cart = new HashSet<>(), claimed = new HashSet<>(),
            liked = new HashSet<>();
    private final Map<Integer, String> orders = new HashMap<>();
    private final Set<Integer> paid = new HashSet<>();
    private int nextOrder;
    private boolean payments, me;

    /** An error answer: status and message. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public CourseServer() throws IOException {
        try (InputStream in = CourseServer.class.getResourceAsStream("/course-seed.json")) {
            seedText = new String(readAll(in), "UTF-8");
        }
        reset();
    }

    public static void main(String[] args) throws IOException {
        CourseServer server = new CourseServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Course server stand-in at " + server.url());
    }

    /** Starts on 127.0.0.1:port (0: any free port). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The seed user's login token. */
    public String token() {
        return user.get("token").getAsString();
    }

    /** Back to the seed state: nothing owned, no cart, orders, likes or new reports; payments refused. */
    public synchronized void reset() {
        seed = new JsonParser().parse(seedText).getAsJsonObject();
        user = seed.getAsJsonObject("user");
        courses.clear();
        videos.clear();
        courseOfVideo.clear();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            courses.put(str(c, "cid"), c);
            for (JsonElement v : c.getAsJsonArray("videos")) {
                videos.put(str(v.getAsJsonObject(), "vid"), v.getAsJsonObject());
                courseOfVideo.put(str(v.getAsJsonObject(), "vid"), str(c, "cid"));
            }
        }
        owned.clear();
        cart.clear();
        claimed.clear();
        liked.clear();
        orders.clear();
        paid.clear();
        nextOrder = 9001;
        payments = false;
    }

    /** For tests only: the seed user owns the course. */
    public synchronized void markBought(String cid) {
        course(cid);
        owned.add(cid);
        cart.remove(cid);
    }

    /** For tests only: order/pay lets payments through (true) or answers unpaid (false, the default). */
    public synchronized void allowPayments(boolean allow) {
        payments = allow;
    }

    public synchronized boolean isBought(String cid) {
        return owned.contains(cid);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            BufferedImage img = new BufferedImage(240, 135, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f).getRGB();
            for (int x = 0; x < 240; x++) for (int y = 0; y < 135; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, "image/png", png.toByteArray());
            return;
        }
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(params(new String(readAll(ex.getRequestBody()), "UTF-8")));
        }
        me = token().equals(ex.getRequestHeaders().getFirst("token"));
        JsonObject answer = new JsonObject();
        try {
            JsonElement data = route(path, p);
            answer.addProperty("status", 0);
            answer.addProperty("message", "ok");
            answer.add("data", data);
        } catch (Refusal r) {
            answer.addProperty("status", r.status);
            answer.addProperty("message", r.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("status", BAD_INPUT);
            answer.addProperty("message", "参数错误");
        }
        send(ex, "application/json; charset=utf-8",
                new Gson().toJson(answer).replace("\"/img/", "\"" + url() + "img/").getBytes("UTF-8"));
    }

    private JsonElement route(String path, Map<String, String> p) {
        switch (path) {
            case "video/detail": return detail(p.get("cid"), p.get("vid"));
            case "video/comments": return comments(video(p.get("vid")), num(p, "type"), num(p, "page"), num(p, "page_size"));
            case "course/zero_price": return zeroPrice();
            case "home/new": return homeNew();
            case "home/mobile": return homeMobile();
        }
        if (!me) throw new Refusal(LOGIN, "请先登录");
        switch (path) {
            case "video/comment": return addComment(video(p.get("vid")), p.get("content"));
            case "course/evaluate": return evaluate(p.get("cid"), num(p, "star"));
            case "cart/add": return addToCart(p.get("cid"));
            case "order/submit": return submitOrder(p.get("cid"));
            case "order/pay": return pay(num(p, "order_id"));
            case "course/order": return claim(p.get("cid"));
            case "course/verify": return verify(p.get("cid"), p.get("code"));
            case "video/play_end": return playEnd(p.get("vid"), num(p, "position"));
            case "video/like": return like(p.get("vid"));
            case "user/personal": return personal();
            case "video/last": return last();
        }
        throw new Refusal(UNKNOWN, "没有这个接口: " + path);
    }

    private JsonElement detail(String cid, String vid) {
        JsonObject c = course(cid);
        if (vid != null && !vid.isEmpty() && !cid.equals(courseOfVideo.get(vid))) {
            throw new Refusal(UNKNOWN, "视频不存在");
        }
        boolean bought = has(owned, cid);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"title", "desc", "author", "pic_url", "price", "yprice", "total_video_num", "buyer_num"}) {
            d.add(k, c.get(k));
        }
        d.addProperty("star", star(c));
        d.addProperty("is_buy", bought ? 1 : 0);
        d.addProperty("in_cart", has(cart, cid) ? 1 : 0);
        d.addProperty("user_star", me && c.getAsJsonObject("ratings").has(token()) ? c.getAsJsonObject("ratings").get(token()).getAsInt() : 0);
        JsonObject exercise = c.getAsJsonObject("exercise");
        if (exercise != null) {
            exercise = exercise.deepCopy();
            exercise.addProperty("do", String.valueOf(answered(str(exercise, "id"))));
        }
        d.add("exercise", exercise);
        JsonObject tryVideo = new JsonObject();
        tryVideo.add("pl_id", c.get("try_video"));
        d.add("try_video", tryVideo);
        JsonArray list = new JsonArray();
        int questions = 0, complete = 0, lastStudy = 0, answered = 0;
        for (JsonElement e : c.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject(), o = new JsonObject();
            String id = str(v, "vid");
            int[] progress = progress(id);
            for (String k : new String[]{"vid", "title", "isfree", "question_num", "dateline"}) o.add(k, v.get(k));
            // the stream id of a paid video is given only to its owner
            o.addProperty("pl_id", bought || "1".equals(str(v, "isfree")) ? str(v, "pl_id") : "");
            o.addProperty("img", "/img/v" + id + ".png");
            o.addProperty("is_complete", String.valueOf(progress[1]));
            o.addProperty("last_position", String.valueOf(progress[0]));
            o.addProperty("complete_question", answered(id));
            o.addProperty("like", String.valueOf(v.get("like").getAsInt()));
            o.addProperty("liked", has(liked, id) ? 1 : 0);
            if (me && id.equals(str(user, "last"))) lastStudy = list.size();
            questions += v.has("question_num") ? Integer.parseInt(str(v, "question_num")) : 0;
            complete += progress[1];
            answered += answered(id);
            list.add(o);
        }
        d.addProperty("video_num", String.valueOf(list.size()));
        d.addProperty("question_num", String.valueOf(questions));
        d.addProperty("complete_video", complete);
        d.addProperty("complete_question", answered);
        d.addProperty("last_study", lastStudy);
        d.add("videos", list);
        return d;
    }

    private JsonElement comments(JsonObject v, int type, int page, int size) {
        if (type != 0 && type != 1) throw new Refusal(BAD_INPUT, "评论类型错误");
        List<JsonElement> ofType = new ArrayList<>();
        for (JsonElement e : v.getAsJsonArray("comments")) {
            JsonElement hot = e.getAsJsonObject().get("hot");
            if ((hot == null ? 0 : hot.getAsInt()) == type) ofType.add(e);
        }
        size = size > 0 ? size : 20;
        JsonArray data = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < ofType.size() && data.size() < size; i++) {
            data.add(ofType.get(i));
        }
        if (data.size() == 0) throw new Refusal(UNKNOWN, ofType.isEmpty() ? "暂无评论" : "没有更多评论了");
        JsonObject d = new JsonObject(), pageInfo = new JsonObject();
        d.add("data", data);
        pageInfo.addProperty("total", ofType.size());
        d.add("page", pageInfo);
        return d;
    }

    private JsonElement addComment(JsonObject v, String content) {
        content = content == null ? "" : content.trim();
        if (content.isEmpty()) throw new Refusal(BAD_INPUT, "评论内容不能为空");
        if (content.length() > 100) throw new Refusal(BAD_INPUT, "评论内容不能超过100字");
        JsonObject c = new JsonObject();
        c.add("username", user.get("name"));
        c.add("avatar", user.get("avatar"));
        c.addProperty("content", content);
        c.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JsonArray all = new JsonArray();
        all.add(c);
        all.addAll(v.getAsJsonArray("comments"));
        v.add("comments", all);
        return null;
    }

    private JsonElement evaluate(String cid, int star) {
        JsonObject c = course(cid);
        if (!owned.contains(cid)) throw new Refusal(REFUSED, "购买课程后才能评价");
        if (star < 1 || star > 5) throw new Refusal(BAD_INPUT, "评分须为1到5星");
        c.getAsJsonObject("ratings").addProperty(token(), star);
        return null;
    }

    private JsonElement addToCart(String cid) {
        course(cid);
        if (owned.contains(cid)) throw new Refusal(REFUSED, "您已购买该课程");
        if (!cart.add(cid)) throw new Refusal(REFUSED, "课程已在购物车中");
        return new JsonObject();
    }

    private JsonElement submitOrder(String cid) {
        course(cid);
        if (owned.contains(cid)) throw new Refusal(REFUSED, "您已购买该课程");
        orders.put(nextOrder, cid);
        JsonObject d = new JsonObject();
        d.addProperty("id", nextOrder++);
        return d;
    }

    private JsonElement pay(int orderId) {
        String cid = orders.get(orderId);
        if (cid == null) throw new Refusal(UNKNOWN, "订单不存在");
        if (paid.contains(orderId) || owned.contains(cid)) throw new Refusal(REFUSED, "订单已支付");
        if (!payments) throw new Refusal(UNPAID, "支付未完成");
        paid.add(orderId);
        owned.add(cid);
        cart.remove(cid);
        JsonObject c = course(cid);
        c.addProperty("buyer_num", c.get("buyer_num").getAsInt() + 1);
        return null;
    }

    private JsonElement claim(String cid) {
        course(cid);
        if (owned.contains(cid)) throw new Refusal(REFUSED, "您已拥有该课程");
        claimed.add(cid);
        return null;
    }

    private JsonElement verify(String cid, String code) {
        course(cid);
        if (code == null || code.trim().isEmpty()) throw new Refusal(BAD_INPUT, "请输入兑换码");
        throw new Refusal(REFUSED, "兑换码无效");
    }

    private JsonElement playEnd(String vid, int position) {
        JsonObject v = video(vid);
        if (!owned.contains(courseOfVideo.get(vid)) && !"1".equals(str(v, "isfree"))) {
            throw new Refusal(REFUSED, "未购买该课程");
        }
        int duration = v.get("duration").getAsInt();
        position = Math.max(0, Math.min(position, duration));
        JsonArray p = new JsonArray();
        p.add(position);
        p.add(position >= duration - 1 || progress(vid)[1] == 1 ? 1 : 0);
        user.getAsJsonObject("progress").add(vid, p);
        user.addProperty("last", vid);
        return null;
    }

    private JsonElement like(String vid) {
        JsonObject v = video(vid);
        if (!liked.add(vid)) throw new Refusal(REFUSED, "已经赞过了");
        v.addProperty("like", v.get("like").getAsInt() + 1);
        return null;
    }

    private JsonElement zeroPrice() {
        JsonArray list = new JsonArray();
        for (JsonObject c : courses.values()) {
            if (Double.parseDouble(str(c, "price")) == 0) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("cid"));
                o.add("title", c.get("title"));
                o.addProperty("have_buy", has(owned, str(c, "cid")) ? 1 : 0);
                list.add(o);
            }
        }
        return list;
    }

    private JsonElement personal() {
        JsonObject d = new JsonObject();
        d.add("unread", user.get("unread"));
        d.add("task", user.get("task"));
        return d;
    }

    private JsonElement last() {
        JsonObject d = new JsonObject();
        String vid = user.has("last") ? str(user, "last") : null;
        d.addProperty("have", vid == null ? 0 : 1);
        if (vid == null) {
            d.add("ad", seed.get("last_ad"));
        } else {
            d.addProperty("chapter_id", Integer.parseInt(courseOfVideo.get(vid)));
            d.addProperty("video_id", Integer.parseInt(vid));
            d.add("video_title", videos.get(vid).get("title"));
            d.addProperty("position", progress(vid)[0]);
        }
        return d;
    }

    private JsonElement homeNew() {
        JsonObject home = seed.getAsJsonObject("home_new"), d = new JsonObject();
        d.add("ads", home.get("ads"));
        d.add("frees", home.get("frees"));
        JsonArray modules = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("module")) {
            JsonObject m = e.getAsJsonObject(), o = new JsonObject();
            o.add("id", m.get("id"));
            o.add("name", m.get("name"));
            o.add("chapters", chapters(m.getAsJsonArray("cids"), str(m, "id")));
            modules.add(o);
        }
        d.add("module", modules);
        return d;
    }

    private JsonElement homeMobile() {
        JsonObject home = seed.getAsJsonObject("home_mobile"), d = new JsonObject(), bookable = new JsonObject();
        d.add("ads", home.get("ads"));
        d.add("frees", home.get("frees"));
        d.add("hots", chapters(home.getAsJsonArray("hots"), ""));
        bookable.add("id", home.get("bookable_chapter"));
        d.add("bookable_chapter", bookable);
        return d;
    }

    /** Courses as the home lists show them (a module's chapters, the excellent courses). */
    private JsonArray chapters(JsonArray cids, String mid) {
        JsonArray list = new JsonArray();
        for (JsonElement id : cids) {
            JsonObject c = course(id.getAsString()), d = detail(id.getAsString(), null).getAsJsonObject(), o = new JsonObject();
            int posts = 0;
            for (JsonElement v : c.getAsJsonArray("videos")) posts += v.getAsJsonObject().getAsJsonArray("comments").size();
            o.add("id", id);
            o.add("cid", id);
            o.addProperty("mid", mid);
            for (String k : new String[]{"sid", "title", "desc", "pic_url", "price", "yprice"}) o.add(k, c.get(k));
            o.add("img2", c.get("pic_url"));
            o.add("mprice", c.get("price"));
            o.add("y_mprice", c.get("yprice"));
            o.add("q_num", d.get("question_num"));
            o.add("total_videos", c.get("total_video_num"));
            o.add("videos", d.get("video_num"));
            o.addProperty("posts", String.valueOf(posts));
            o.addProperty("version", "1");
            o.add("buyers", c.get("buyer_num"));
            o.add("have_buy", d.get("is_buy"));
            o.add("in_cart", d.get("in_cart"));
            list.add(o);
        }
        return list;
    }

    private String star(JsonObject c) {
        double sum = 0;
        int n = 0;
        for (Map.Entry<String, JsonElement> r : c.getAsJsonObject("ratings").entrySet()) {
            sum += r.getValue().getAsInt();
            n++;
        }
        return String.valueOf(n == 0 ? 0.0 : Math.round(sum / n * 2) / 2.0);
    }

    /** The user's {last position, complete} of a video. */
    private int[] progress(String vid) {
        JsonElement p = me ? user.getAsJsonObject("progress").get(vid) : null;
        return p == null ? new int[2]
                : new int[]{p.getAsJsonArray().get(0).getAsInt(), p.getAsJsonArray().get(1).getAsInt()};
    }

    /** How many questions of a video's or a course's exercise the user has answered. */
    private int answered(String id) {
        JsonElement n = me ? user.getAsJsonObject("answered").get(id) : null;
        return n == null ? 0 : n.getAsInt();
    }

    private boolean has(Set<String> set, String id) {
        return me && set.contains(id);
    }

    private JsonObject course(String cid) {
        JsonObject c = cid == null ? null : courses.get(cid);
        if (c == null) throw new Refusal(UNKNOWN, "课程不存在");
        return c;
    }

    private JsonObject video(String vid) {
        JsonObject v = vid == null ? null : videos.get(vid);
        if (v == null) throw new Refusal(UNKNOWN, "视频不存在");
        return v;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
