/*
 * Robolectric tests for the ledger. They write rows straight into ListInfo through the
 * application's UtilDao and open MainActivity with a launcher intent. Screens are driven by
 * clicking views found by id or by exact visible text. Robolectric only records started
 * activities, so each AddActivity is built from the recorded intent and its result is handed back
 * with receiveResult. Rows are read through the adapter's getView, and the pie chart is captured
 * with a Canvas that records texts and arcs instead of pixels. Each test expects ListInfo to start
 * empty.
 */
package com.talnonia.toolbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talnonia.toolbox.MyApplication;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.bean.ConsumeBean;
import com.talnonia.toolbox.utils.UtilDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The home screen, adding, editing and deleting records, the periods and the list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
    /**
     * The same dao instance the screens use, so rows written here are exactly what they read.
     */
    private final UtilDao dao = ((MyApplication) RuntimeEnvironment.getApplication()).getDao();
    private final Calendar now = Calendar.getInstance();
    /**
     * Dates are stored as yyyy-MM-dd strings; today's is built once so that inserted rows and the
     * date picker's result compare equal.
     */
    private final String today = DateFormat.format("yyyy-MM-dd", now).toString();

    @Test
    public void homeShowsTheNewestTenRecordsTheTotalAndTheChart() {
        MainActivity empty = openMain();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noData).getVisibility());
        // With no rows the chart draws only its empty-state message and no arcs.
        assertEquals(Collections.singletonList("暂无生活消费饼图数据"), drawn(empty));

        String[] types = {"服饰", "餐饮", "住房"};
        // Twelve rows of 10. i%3 sends 3, 6, 9 and 12 to 服饰, 1, 4, 7 and 10 to 餐饮, and 2, 5, 8 and
        // 11 to 住房, so each type gets four rows totalling 40.
        for (int i = 1; i <= 12; i++) {
            record("r" + i, types[i % 3], "10", today);
        }
        MainActivity main = openMain();
        assertEquals(View.GONE, main.findViewById(R.id.noData).getVisibility());
        ListView list = main.findViewById(R.id.listView);
        // Home shows ten of the twelve rows, newest first: r12 at the top down to r3, so r1 and r2
        // fall off. The total still sums all twelve: 12 × 10 = 120.0.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("r12", title(list, 0));
        assertEquals("r3", title(list, 9));
        assertEquals("120.0元", text(main, R.id.sumText));
        List<String> chart = drawn(main);
        assertEquals(3, Collections.frequency(chart, "arc"));
        // Three equal slices of 40/120 show as 33.3 %. Types with no rows still get a legend line
        // at 0.0元, making eight legend texts ending in 元.
        assertEquals(3, Collections.frequency(chart, "33.3 %"));
        assertTrue(chart.containsAll(List.of("服饰：40.0元", "住房：40.0元", "教育：0.0元", "旅游娱乐：0.0元", "生活消费饼图")));
        assertEquals(8, chart.stream().filter(t -> t.endsWith("元")).count());
    }

    @Test
    public void addChecksTheFieldsInOrderThenSavesAndRefreshesHome() {
        MainActivity main = openMain();
        click(main, "记一笔");
        // The home screen starts AddActivity for a result. It is built from that exact intent and
        // later answered with the same intent, so the request matches.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AddActivity add = Robolectric.buildActivity(AddActivity.class, request).setup().get();
        ((EditText) add.findViewById(R.id.title_text)).setText("   ");
        // Refusals come in a fixed order: title, type, amount, date. A title of only spaces counts
        // as empty, and filling each field moves the refusal on to the next one.
        assertSaveRefused(add, "请输入标题");
        ((EditText) add.findViewById(R.id.title_text)).setText("午饭");
        assertSaveRefused(add, "请选择消费类型");
        add.findViewById(R.id.type_text).performClick();
        // Item 1 of the type dialog is 餐饮; the choice takes effect only after the positive button
        // is pressed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("餐饮", text(add, R.id.type_text));
        assertSaveRefused(add, "请输入金额");
        ((EditText) add.findViewById(R.id.num_text)).setText("25.5");
        assertSaveRefused(add, "请选择消费时间");
        // None of the refused saves stored anything.
        assertEquals(0, dao.queryData().size());
        add.findViewById(R.id.date_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker to today, so the field then shows today's yyyy-MM-dd string.
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(today, text(add, R.id.date_text));

        click(add, "保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Handing RESULT_OK back is what makes the home screen reload. The list, the 25.5元 total
        // and the single 100.0 % slice below all come from that refresh.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("午饭", title(main.findViewById(R.id.listView), 0));
        assertEquals(View.GONE, main.findViewById(R.id.noData).getVisibility());
        assertEquals("25.5元", text(main, R.id.sumText));
        assertTrue(drawn(main).containsAll(List.of("100.0 %", "餐饮：25.5元")));
    }

    @Test
    public void editFillsTheFormAndUpdatesTheRow() {
        record("早饭", "餐饮", "8", today);
        MainActivity main = openMain();
        // Taps row 0, then item 0, the edit entry, in the row's dialog.
        choose(main.findViewById(R.id.listView), 0, 0);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AddActivity add = Robolectric.buildActivity(AddActivity.class, request).setup().get();
        assertEquals("早饭", text(add, R.id.title_text));
        assertEquals("餐饮", text(add, R.id.type_text));
        // The amount comes back exactly as it was stored, "8", not reformatted.
        assertEquals("8", text(add, R.id.num_text));
        assertEquals(today, text(add, R.id.date_text));
        ((EditText) add.findViewById(R.id.num_text)).setText("12");
        click(add, "保存");
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView list = main.findViewById(R.id.listView);
        // The row shows the stored string "12", while the total is summed as a number, "12.0". A
        // count of 1 shows the save updated the row instead of inserting another.
        assertEquals("12元", ((TextView) row(list, 0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals("12.0元", text(main, R.id.sumText));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowAndRefreshes() {
        record("车票", "出行", "30", today);
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.listView);
        // A negative answer keeps the row. A positive one deletes it and returns home to the empty
        // state: noData shown, a 0.0元 total, and a chart holding only its empty message.
        choose(list, 0, 1);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getAdapter().getCount());
        choose(list, 0, 1);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noData).getVisibility());
        assertEquals("0.0元", text(main, R.id.sumText));
        assertEquals(Collections.singletonList("暂无生活消费饼图数据"), drawn(main));
    }

    @Test
    public void eachPeriodCountsOnlyItsOwnDates() {
        // Another day of this year, never in this week or month: the year's first or last day.
        String other = now.get(Calendar.YEAR) + (now.get(Calendar.DAY_OF_YEAR) > 40 ? "-01-01" : "-12-31");
        record("今天", "服饰", "10", today);
        record("今年", "餐饮", "30", other);
        record("去年", "住房", "100", (now.get(Calendar.YEAR) - 1) + "-06-15");
        MainActivity main = openMain();
        // The year total is 10 + 30 = 40, with last year's 100 left out. The slices are 10/40 =
        // 25.0 % and 30/40 = 75.0 %, and 住房 shows 0.0元 in the legend.
        main.findViewById(R.id.nowYear).performClick();
        assertEquals("本年消费：40.0元", text(main, R.id.sumText));
        List<String> chart = drawn(main);
        assertEquals(2, Collections.frequency(chart, "arc"));
        assertTrue(chart.containsAll(List.of("25.0 %", "75.0 %", "住房：0.0元")));
        // Going by the asserted labels, rbStorageWayOther selects the month, rbBulk the week and
        // rbPack today. Only today's 10 falls in each of these.
        main.findViewById(R.id.rbStorageWayOther).performClick();
        assertEquals("本月消费：10.0元", text(main, R.id.sumText));
        main.findViewById(R.id.rbBulk).performClick();
        assertEquals("本周消费：10.0元", text(main, R.id.sumText));
        main.findViewById(R.id.rbPack).performClick();
        assertEquals("今日消费：10.0元", text(main, R.id.sumText));
        assertEquals(1, Collections.frequency(drawn(main), "arc"));
    }

    @Test
    public void weekAndSharesHoldInAMondayFirstCommaDecimalLocale() {
        Locale before = Locale.getDefault();
        // Germany's default locale starts weeks on Monday and writes decimals with a comma. The
        // week total must still read 40.0 with a point, with both of today's rows counted. The old
        // locale is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            record("午饭", "餐饮", "30", today);
            record("袜子", "服饰", "10", today);
            MainActivity main = openMain();
            main.findViewById(R.id.rbBulk).performClick();
            assertEquals("本周消费：40.0元", text(main, R.id.sumText));
            assertEquals(2, Collections.frequency(drawn(main), "arc"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void listScreenShowsAllOrOneCategoryAndSearchesTitles() {
        record("衬衫", "服饰", "100", today);
        record("早饭", "餐饮", "10", today);
        record("外套", "服饰", "300", today);
        MainActivity main = openMain();
        // The 消费记录 entry lists every row, while a type name such as 服饰 lists only that type. Both
        // lists are newest first: 外套, 早饭, 衬衫.
        ListActivity all = openList(main, "消费记录");
        assertEquals("消费记录", text(all, R.id.title));
        ListView list = all.findViewById(R.id.listView);
        assertEquals(List.of("外套", "早饭", "衬衫"), titles(list));
        // Search matches a substring of the title and runs when Enter is pressed.
        search(all, "饭");
        assertEquals(List.of("早饭"), titles(list));

        ListActivity clothes = openList(main, "服饰");
        list = clothes.findViewById(R.id.listView);
        assertEquals(List.of("外套", "衬衫"), titles(list));
        search(clothes, "饭");
        // A search that matches nothing inside the category empties the list and shows noData. The
        // empty search that follows restores the whole category.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, clothes.findViewById(R.id.noData).getVisibility());
        search(clothes, "");
        // The edit intent opened from the list screen carries the record's id as the string extra
        // "id".
        choose(list, 1, 0);
        Intent edit = shadowOf(clothes).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(((ConsumeBean) list.getAdapter().getItem(1)).getId()), edit.getStringExtra("id"));
        AddActivity add = Robolectric.buildActivity(AddActivity.class, edit).setup().get();
        ((EditText) add.findViewById(R.id.title_text)).setText("衬衣");
        click(add, "保存");
        shadowOf(clothes).receiveResult(edit, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(List.of("外套", "衬衣"), titles(list));
        choose(list, 0, 1);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("衬衣"), titles(list));
        // Deleting 外套 leaves two rows in the table, 衬衣 and 早饭.
        assertEquals(2, dao.queryAllData("").size());
    }

    private MainActivity openMain() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private ListActivity openList(MainActivity main, String entry) {
        click(main, entry);
        return Robolectric.buildActivity(ListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Inserts straight through the dao with an empty description. Column names pair with values by
     * index.
     */
    private void record(String title, String type, String num, String date) {
        dao.addData("ListInfo", new String[]{"title", "type", "num", "date", "describe"},
                new String[]{title, type, num, date, ""});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSaveRefused(AddActivity add, String toast) {
        click(add, "保存");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    private static void search(ListActivity list, String text) {
        EditText search = list.findViewById(R.id.search);
        search.setText(text);
        // Only an Enter ACTION_DOWN is sent; no key-up follows.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps a row, then picks 编辑 (0) or 删除 (1) in the dialog that opens. */
    private static void choose(ListView list, int position, int item) {
        // Clicks the row, then idles so the row's dialog is showing before it is read.
        shadowOf(list).performItemClick(position);
        idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        idle();
    }

    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static void click(Activity activity, String text) {
        // Matches only the exact full text. When nothing matches, find returns null and
        // performClick throws.
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first search: the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a new row with no convertView, so the adapter inflates and binds it. This doesn't
        // depend on the ListView having laid out any children.
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(title(list, i));
        }
        return titles;
    }

    /** The texts the home screen's pie chart draws, and "arc" for each slice. */
    private static List<String> drawn(MainActivity main) {
        View chart = main.findViewById(R.id.pieChart);
        List<String> drawn = new ArrayList<>();
        // The overriding Canvas records calls instead of painting; the bitmap only gives it a
        // size. The chart must already have a non-zero size from layout, because createBitmap
        // rejects zero.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add("arc");
            }
        });
        return drawn;
    }
}
