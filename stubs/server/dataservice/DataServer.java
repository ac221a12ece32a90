/*
 * A stand-in, written for this app, for the outside HTTP data service that its four screens
 * call (star sign, baby naming, social-post text, QR code). It runs on 127.0.0.1 and does real
 * work from each request with its own small data; it is not the real service.
 */
package dataservice;

import com.google.gson.*;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.YearMonth;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.UTF_8;

public class DataServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    // name, start month, start day, planet, colour, jewel, metal, number, two keywords
    private static final String[] SIGNS = {
        "白羊 3 21 火星 红色 钻石 铁 5 热情 冲动", "金牛 4 20 金星 绿色 翡翠 铜 6 稳重 固执",
        "双子 5 21 水星 黄色 玛瑙 水银 7 机智 善变", "巨蟹 6 22 月亮 银色 珍珠 银 2 温柔 敏感",
        "狮子 7 23 太阳 金色 红宝石 金 1 自信 骄傲", "处女 8 23 水星 灰色 蓝宝石 水银 4 细心 挑剔",
        "天秤 9 23 金星 粉色 蛋白石 铜 6 优雅 犹豫", "天蝎 10 24 冥王星 深红色 黄玉 铁 9 专注 多疑",
        "射手 11 23 木星 紫色 绿松石 锡 3 乐观 粗心", "摩羯 12 22 土星 黑色 石榴石 铅 8 踏实 保守",
        "水瓶 1 20 天王星 蓝色 紫水晶 铀 4 独立 叛逆", "双鱼 2 19 海王星 海蓝色 月长石 锡 7 浪漫 逃避"};
    private static final String[] ELEM = {"火象", "土象", "风象", "水象"};
    private static final String[] ELEM_TRAIT = {"热烈奔放", "脚踏实地", "思维活跃", "情感细腻"};
    private static final String NUM = "一二三四五六七八九十";
    // given-name characters: character, meaning, weight
    private static final String[] BOY = "浩广博9 轩气宇8 明明亮7 睿聪慧9 哲智慧8 宇开阔6 杰出众9 然坦荡5 辰光辉7 泽恩泽6".split(" ");
    private static final String[] GIRL = "婉温婉8 欣喜悦7 怡和乐6 雅高雅9 琳美玉8 悦快乐6 静恬静7 诗才情9 涵包容5 瑶珍宝8".split(" ");
    private static final String[][] POSTS = {
        {"把日子过成诗，不必等到远方，楼下那盏路灯也很温柔。", "《晚风小记》"},
        {"今天也认真吃饭了，认真生活的人，运气不会太差。", "林小满"},
        {"风经过的路口，总有一朵花在悄悄为你开着。", "《春日笔记》"},
        {"慢一点也没关系，重要的是一直在往前走。", "周南星"},
        {"把烦恼留在昨天，把好心情装进今天的口袋。", "《口袋里的光》"}};

    private final HttpServer server;
    private final AtomicInteger turn = new AtomicInteger();

    private DataServer(HttpServer server) { this.server = server; }

    public static DataServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        DataServer d = new DataServer(s);
        s.createContext("/", d::handle);
        s.start();
        return d;
    }

    public String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String reason) { super(reason); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Object result;
        String reason = "success";
        int code = 0, status = 200;
        try {
            switch (ex.getRequestURI().getPath()) {
                case "/fapig/constellation/query": result = sign(arg(q, "keyword")); reason = "查询成功"; break;
                case "/fapigw/naming/query": result = naming(arg(q, "surname"), arg(q, "sex"), arg(q, "limit")); break;
                case "/fapigx/pyqwenan/query": result = post(); break;
                case "/qrcode/api": result = qr(arg(q, "text"), arg(q, "w")); break;
                default: status = 404; throw new Fail(404, "接口不存在");
            }
        } catch (Fail f) {
            result = null; code = f.code; reason = f.getMessage();
        } catch (Exception e) {
            result = null; code = 500; reason = "服务器内部错误：" + e;
        }
        byte[] body = GSON.toJson(obj("reason", reason, "result", result, "error_code", code)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static String arg(Map<String, String> q, String k) { return q.getOrDefault(k, "").trim(); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int startOf(int i) {
        String[] s = SIGNS[i].split(" ");
        return Integer.parseInt(s[1]) * 100 + Integer.parseInt(s[2]);
    }

    private static Object sign(String kw) {
        int idx = -1;
        Matcher m = Pattern.compile("(\\d{1,2})月(\\d{1,2})日?|(\\d{2})(\\d{2})").matcher(kw);
        if (m.matches()) {
            int mo = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(3));
            int d = Integer.parseInt(m.group(2) != null ? m.group(2) : m.group(4));
            if (mo >= 1 && mo <= 12 && d >= 1 && d <= YearMonth.of(2000, mo).lengthOfMonth()) {
                for (int i = 0; i < 12; i++)
                    if (startOf(i) <= mo * 100 + d && (idx < 0 || startOf(i) > startOf(idx))) idx = i;
                if (idx < 0) idx = 9; // early January: 摩羯 spans the year end
            }
        } else {
            String n = kw.endsWith("座") ? kw.substring(0, kw.length() - 1) : kw;
            for (int i = 0; i < 12; i++) if (SIGNS[i].startsWith(n + " ")) idx = i;
        }
        if (idx < 0) throw new Fail(207901, "查询不到该星座，请检查关键词");
        String[] s = SIGNS[idx].split(" "), nx = SIGNS[(idx + 1) % 12].split(" ");
        String name = s[0] + "座", p = s[3], k1 = s[8], k2 = s[9], el = ELEM[idx % 4], et = ELEM_TRAIT[idx % 4];
        return obj("name", name,
            "range", s[1] + "月" + s[2] + "日-" + nx[1] + "月" + (Integer.parseInt(nx[2]) - 1) + "日",
            "zxtd", k1 + "而" + k2, "sssx", el,
            "zggw", "第" + (idx < 10 ? NUM.charAt(idx) : "十" + NUM.charAt(idx - 10)) + "宫",
            "yysx", idx % 2 == 0 ? "阳性" : "阴性", "zdtz", k1, "zgxx", p, "xyys", s[4], "jssw", s[5],
            "xyhm", s[7], "kyjs", s[6],
            "bx", name + "的人" + et + "，做事" + k1 + "。",
            "yd", k1 + "，" + et + "。",
            "qd", "有时" + k2 + "，需要多加留意。",
            "jbtz", el + "星座，" + (idx % 2 == 0 ? "阳性" : "阴性") + "，" + et + "。",
            "jttz", "受" + p + "守护，" + k1 + "且" + k2 + "。",
            "xsfg", "行事" + k1 + "，带着" + el + "星座" + et + "的节奏。",
            "gxmd", "容易" + k2 + "，情绪常随" + p + "起伏。",
            "zj", name + "整体" + k1 + "，若能克服" + k2 + "，将更加出色。");
    }

    private static Object naming(String sur, String sex, String lim) {
        if (sur.isEmpty()) throw new Fail(10001, "姓氏不能为空");
        String[] cs = "boy".equals(sex) ? BOY : "girl".equals(sex) ? GIRL : null;
        if (cs == null) throw new Fail(10002, "性别参数错误");
        int limit;
        try { limit = Integer.parseInt(lim); } catch (NumberFormatException e) { limit = 0; }
        if (limit <= 0) limit = 20;
        List<Object> data = new ArrayList<>();
        int n = cs.length;
        for (int d = 0; d < n && data.size() < limit; d++)      // d = 0: one character, else pairs i, i+d
            for (int i = 0; i < n && data.size() < limit; i++) {
                String a = cs[i], b = cs[(i + d) % n];
                int wa = a.charAt(3) - '0', wb = b.charAt(3) - '0';
                data.add(d == 0
                    ? obj("name", sur + a.charAt(0), "score", 80 + 2 * wa, "tag", a.substring(1, 3))
                    : obj("name", sur + a.charAt(0) + b.charAt(0), "score", 80 + wa + wb,
                          "tag", a.substring(1, 3) + "、" + b.substring(1, 3)));
            }
        return obj("data", data);
    }

    private Object post() {
        String[] p = POSTS[Math.floorMod(turn.getAndIncrement(), POSTS.length)];
        return obj("content", p[0], "source", p[1]);
    }

    private static Object qr(String text, String ws) throws Exception {
        if (text.isEmpty()) throw new Fail(10003, "二维码内容不能为空");
        int w;
        try { w = Integer.parseInt(ws); } catch (NumberFormatException e) { w = 300; }
        w = w <= 0 ? 300 : Math.min(w, 2000);
        BitMatrix bm = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, w,
            Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage img = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bm.getHeight(); y++)
            for (int x = 0; x < bm.getWidth(); x++) img.setRGB(x, y, bm.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return obj("base64_image", Base64.getEncoder().encodeToString(out.toByteArray()));
    }
}
