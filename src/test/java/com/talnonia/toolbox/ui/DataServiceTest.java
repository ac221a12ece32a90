/*
 * Robolectric tests for four screens that fetch from the data service: social-post text, star-sign
 * lookup, name suggestions and QR images. Before each test a DataServer starts on a free port and
 * the "api" base_url preference points at it. Failure cases either repoint that setting at a
 * fixed-body HttpServer returning malformed or error JSON, or stop every server so the port
 * refuses connections. Checks go through await, which polls a condition while draining the main
 * looper, and toastAfter, which waits for a new toast and returns its text.
 */
package com.talnonia.toolbox.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.*;
import java.util.function.BooleanSupplier;

import dataservice.DataServer;

/** The screens that call the data service, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataServiceTest {
    /**
     * The toast every failure path here expects, whether the body is malformed, carries a non-zero
     * error_code or no server answers.
     */
    private static final String DOWN = "服务已断开，请稍后再试";
    private final Application app = RuntimeEnvironment.getApplication();
    private DataServer server;
    /**
     * Set only by serve. Both stopAll and stopServers stop it, checking for null first since most
     * tests never create it.
     */
    private HttpServer fixed;

    @Before
    public void startServer() throws Exception {
        server = DataServer.start(0);
        point(server.base());
    }

    @After
    public void stopServers() {
        if (server != null) server.stop();
        if (fixed != null) fixed.stop(0);
    }

    @Test
    public void postIsShownAndCopied() {
        PengYouQuanWenAnActivity a = open(PengYouQuanWenAnActivity.class);
        TextView content = a.findViewById(R.id.tv_content);
        // The post arrives asynchronously, so the content view is polled until it has text before
        // it is read.
        await(() -> content.length() > 0);
        String text = content.getText().toString();
        // The shown text starts with four spaces of indent. The clipboard check below compares
        // against the trimmed text, so the copied text carries no indent.
        assertTrue(text, text.startsWith("    ") && text.trim().length() > 0);
        assertTrue(text(a, R.id.tv_source).length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_item).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_noData).getVisibility());

        assertEquals("已复制到剪贴板", toastAfter(() -> a.findViewById(R.id.tv_copy).performClick()));
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.trim(), cb.getPrimaryClip().getItemAt(0).coerceToText(a).toString());
    }

    @Test
    public void postFailureShowsNoData() throws Exception {
        // The first case is a reply that isn't JSON; the second, after stopAll, has nothing
        // listening. Each case opens a new activity because the post is fetched without any user
        // action.
        serve("<html>not json</html>");
        assertNoData(open(PengYouQuanWenAnActivity.class));
        stopAll();
        assertNoData(open(PengYouQuanWenAnActivity.class));
    }

    @Test
    public void signIsShownWithHeadings() {
        XingZuoChaXunActivity a = search(XingZuoChaXunActivity.class, "白羊座");
        await(() -> text(a, R.id.tv_name).length() > 0);
        assertEquals("白羊座", text(a, R.id.tv_name));
        assertTrue(text(a, R.id.tv_range).length() > 0);
        // ids and heads are parallel arrays. Each ids[i] must start with heads[i], have something
        // after it, and never contain the word null.
        int[] ids = {R.id.tv_zxtd, R.id.tv_sssx, R.id.tv_xyys, R.id.tv_jssw, R.id.tv_kyjs,
                R.id.tv_zggw, R.id.tv_yysx, R.id.tv_zdtz, R.id.tv_zgxx, R.id.tv_xyhm, R.id.tv_bx,
                R.id.tv_yd, R.id.tv_qd};
        String[] heads = "特点： 属性： 颜色： 珠宝： 金属： 掌管宫位： 阴阳性： 最大特征： 主管星： 幸运号码： 基本表现： 优点： 缺点：".split(" ");
        for (int i = 0; i < ids.length; i++) {
            String s = text(a, ids[i]);
            assertTrue(s, s.startsWith(heads[i]) && s.length() > heads[i].length() && !s.contains("null"));
        }
        // Each pair is a heading view and its body view. The heading must equal its title exactly,
        // and the body must not be empty.
        int[][] sections = {{R.id.tv_jbtz1, R.id.tv_jbtz}, {R.id.tv_jttz1, R.id.tv_jttz},
                {R.id.tv_xsfg1, R.id.tv_xsfg}, {R.id.tv_gxmd1, R.id.tv_gxmd}, {R.id.tv_zj1, R.id.tv_zj}};
        String[] titles = "基本特质： 具体特质： 行事风格： 个性缺点： 总体评价：".split(" ");
        for (int i = 0; i < sections.length; i++) {
            assertEquals(titles[i], text(a, sections[i][0]));
            assertTrue(titles[i], text(a, sections[i][1]).length() > 0);
        }

        // A date keyword is expected to resolve to the same sign as the name search above.
        XingZuoChaXunActivity byDate = search(XingZuoChaXunActivity.class, "3月25日");
        await(() -> text(byDate, R.id.tv_name).length() > 0);
        assertEquals("白羊座", text(byDate, R.id.tv_name));
    }

    @Test
    public void signErrorsAreToasted() throws Exception {
        XingZuoChaXunActivity a = open(XingZuoChaXunActivity.class);
        // The order is: a keyword of only spaces counts as blank, then an unknown sign, then
        // malformed JSON and a dead port. The unknown sign must leave the name view empty.
        assertEquals("请输入日期或者星座名称！", clickSearch(a, "  "));
        assertEquals("查询不到该星座，请检查关键词", clickSearch(a, "火星座"));
        assertEquals("", text(a, R.id.tv_name));
        serve("not json");
        assertEquals(DOWN, clickSearch(a, "白羊座"));
        stopAll();
        assertEquals(DOWN, clickSearch(a, "白羊座"));
    }

    @Test
    public void namesAreListed() {
        ZhiNengNameActivity a = open(ZhiNengNameActivity.class);
        ((EditText) a.findViewById(R.id.et_text)).setText("李");
        a.findViewById(R.id.rb1).performClick();
        a.findViewById(R.id.tv_search).performClick();
        ListView list = a.findViewById(R.id.ll_list);
        await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertTrue(adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String name = text(row, R.id.tv_name), score = text(row, R.id.tv_score), tag = text(row, R.id.tv_tag);
            assertTrue(name, name.startsWith("李") && name.length() > 1);
            assertTrue(score, score.matches("名字评分：\\d+分"));
            assertTrue(tag, tag.startsWith("名字标签：") && tag.length() > 5 && !tag.contains("null"));
        }
    }

    @Test
    public void nameErrorsAreToasted() throws Exception {
        ZhiNengNameActivity a = open(ZhiNengNameActivity.class);
        assertEquals("请输入姓氏！", clickSearch(a, ""));
        // Sex is checked only after the surname, so a surname with no radio button chosen gives
        // the second toast; rb2 is then selected so that requests go out.
        assertEquals("请选择性别！", clickSearch(a, "李"));
        a.findViewById(R.id.rb2).performClick();
        // A well-formed reply with a non-zero error_code still yields the generic DOWN toast
        // rather than the service's reason, and no adapter is ever set.
        serve("{\"reason\":\"姓氏不能为空\",\"result\":null,\"error_code\":10001}");
        assertEquals(DOWN, clickSearch(a, "李"));
        stopAll();
        assertEquals(DOWN, clickSearch(a, "李"));
        assertNull(((ListView) a.findViewById(R.id.ll_list)).getAdapter());
    }

    @Test
    public void qrImageIsFetchedAndDecodes() throws Exception {
        ErWeiMaActivity a = open(ErWeiMaActivity.class);
        ImageView image = a.findViewById(R.id.iv_tupian);
        // The text mixes non-ASCII characters with URL punctuation. A matching decode therefore
        // shows that the text reached the service intact and that the returned PNG encodes exactly
        // it.
        String text = "二维码 https://example.com/?a=1&b=2";
        // Calls the fetch method directly, with no input field involved.
        a.doGetAsync(text);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bm = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        // Feeds the ARGB pixels into ZXing's luminance source; HybridBinarizer thresholds them to
        // black and white for QRCodeReader.
        BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(text, new QRCodeReader().decode(bin).getText());
    }

    @Test
    public void qrFailureIsToasted() throws Exception {
        ErWeiMaActivity a = open(ErWeiMaActivity.class);
        // JSON cut off mid-object, so parsing fails rather than yielding a null image.
        serve("{\"reason\":\"x\",\"result\":{\"base64_image\":");
        assertEquals(DOWN, toastAfter(() -> a.doGetAsync("abc")));
        stopAll();
        assertEquals(DOWN, toastAfter(() -> a.doGetAsync("abc")));
        assertNull(((ImageView) a.findViewById(R.id.iv_tupian)).getDrawable());
    }

    /**
     * Uses a launcher intent as a real start would; setup() drives the activity through create to
     * resume and makes it visible.
     */
    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, type)).setup().get();
    }

    private <T extends Activity> T search(Class<T> type, String keyword) {
        T a = open(type);
        ((EditText) a.findViewById(R.id.et_text)).setText(keyword);
        a.findViewById(R.id.tv_search).performClick();
        return a;
    }

    private String clickSearch(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_text)).setText(keyword);
        return toastAfter(() -> a.findViewById(R.id.tv_search).performClick());
    }

    /**
     * The count is taken before acting, so a toast left over from an earlier step can't be
     * mistaken for the new one.
     */
    private String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        await(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertNoData(Activity a) {
        await(() -> a.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_item).getVisibility());
    }

    private void point(String base) {
        SharedPreferencesUtil.write(app, "api", "base_url", base);
    }

    /** Points the setting at a server on 127.0.0.1 that answers every request with this body. */
    private void serve(String body) throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        fixed = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        fixed.createContext("/", ex -> {
            byte[] b = body.getBytes(UTF_8);
            // The content length is the UTF-8 byte count, not the character count, because bodies
            // may hold Chinese text.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        });
        fixed.start();
        point("http://127.0.0.1:" + fixed.getAddress().getPort());
    }

    /** The setting keeps pointing at a now closed port. */
    private void stopAll() {
        // Nulling both fields keeps stopServers from stopping them a second time.
        server.stop();
        server = null;
        if (fixed != null) fixed.stop(0);
        fixed = null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier done) {
        // A five-second limit measured on the real clock. Each round sleeps 20 ms so background
        // threads can progress, then runs what they posted to the main looper; once the limit
        // passes, the test fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
