/*
 * Home screen that lists consumption records and summarises spending over a chosen period as a
 * total and a pie chart. onCreate sets date and endDate to today, initView wires the period radio
 * group and draws the first chart, and initListView loads the rows. Choosing a period rewrites
 * date, endDate and mText and calls refresh, which reloads the list and redraws the chart from dao
 * totals for that range. Row taps open an edit-or-delete dialog; a saved add or edit returning
 * request code 0, and a confirmed delete, both end in refresh.
 */
package com.talnonia.toolbox.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.talnonia.toolbox.MyApplication;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.adapter.ConsumeAdapter;
import com.talnonia.toolbox.bean.ConsumeBean;
import com.talnonia.toolbox.utils.MyValueFormatter;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;
import com.talnonia.toolbox.utils.UtilDao;
import com.talnonia.toolbox.view.NoScrollListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private PieChart pieChart;
    private NoScrollListView listView;
    private List<ConsumeBean> mList;
    private int listNum = 0;
    private LinearLayout noData;
    private ConsumeAdapter mConsumeAdapter;
    /**
     * Total spent between date and endDate, set by initPieChart; initCount divides each category
     * total by it to get a percentage.
     */
    private float sum = 0;
    /**
     * Start of the summarised period as a yyyy-MM-dd string; together with endDate it is today
     * until another period is chosen.
     */
    private String date = "";
    private String endDate = "";
    /**
     * Two-decimal pattern with US symbols, so the decimal separator is a dot that Float.parseFloat
     * can read in initCount.
     */
    private DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Today's date parts, captured once in onCreate and reused whenever the today option is
     * chosen.
     */
    private int year = 0, month = 0, day = 0;
    /**
     * Period label put before the total; it is empty until a radio option is chosen, so the first
     * draw shows only the amount and currency text.
     */
    private String mText = "";
    private Calendar calendar;
    /**
     * yyyy-MM-dd formatter for the week, month and year ranges; getDate produces the same pattern
     * for today, so all range strings compare alike in the dao.
     */
    private SimpleDateFormat dateFormater;
    private TextView sumText;
    private RadioGroup rgStorageWay;
    private SharedPreferences sharedPreferences, sharedPreferences1;
    private UtilDao dao;
    private Context mContext;

    private FrameLayout mExpressContainer, mExpressContainer1;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;
    private long startTime1 = 0;
    private boolean mHasShowDownloadActive1 = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nums = 0;

    private TextView showNum;
    private TextView clickNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = getApplicationContext();
        dao = ((MyApplication) getApplication()).getDao();
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        date = getDate(year, month, day);
        endDate = getDate(year, month, day);
        df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
        initView();
        initListView();
    }

    /**
     * Returns true only after saveFirstEnterApp has stored "1"; a missing key reads as the empty
     * default and gives false.
     */
    public boolean isFirstEnterApp() {
        if (sharedPreferences.getString("isFirstEnterApp","").equals("1")){
            return true;
        }
        return false;
    }

    public void saveFirstEnterApp() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isFirstEnterApp", "1");
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }


    private void initListView() {
        // Unlike the chart, this query is given no date range.
        mList = dao.queryData();

        mConsumeAdapter = new ConsumeAdapter(this, mList);
        listView.setAdapter(mConsumeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                listNum = position;
                dialogList();
            }
        });
        // Visibility is set both ways so that a later refresh can hide the no-data view again once
        // rows exist.
        if (mList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * Month is zero-based as in Calendar, so month 0 is printed as 01; the time of day stays at
     * the current moment and the date-only pattern drops it.
     */
    private String getDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return DateFormat.format("yyyy-MM-dd", calendar).toString();
    }

    public void dialogList() {
        String[] items = {getString(R.string.edit), getString(R.string.delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // The record is looked up when an option is chosen, using the position saved by
                // the item click.
                ConsumeBean consumeBean = mList.get(listNum);
                switch (which) {
                    case 0:
                        Intent in = new Intent(MainActivity.this, AddActivity.class);
                        in.putExtra("id", consumeBean.getId() + "");
                        // Request code 0 matches the check in onActivityResult, so a saved edit
                        // reloads the list and the chart.
                        startActivityForResult(in, 0);
                        break;

                    case 1:
                        dialogNormal();
                        break;
                }

            }
        });
        builder.create().show();
    }

    private void initView() {
        pieChart = findViewById(R.id.pieChart);
        listView = findViewById(R.id.listView);
        noData = findViewById(R.id.noData);
        sumText = findViewById(R.id.sumText);
        rgStorageWay = findViewById(R.id.rgStorageWay);
        mExpressContainer = findViewById(R.id.express_container);
        mExpressContainer1 = findViewById(R.id.express_container1);
        showNum = findViewById(R.id.showNum);
        clickNum = findViewById(R.id.clickNum);

        initTitle();
        // Each option sets date, endDate and mText before calling refresh, because refresh redraws
        // the chart from those fields.
        rgStorageWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbPack:
                        date = getDate(year, month, day);
                        endDate = getDate(year, month, day);
                        mText = getString(R.string.consumption_today);
                        refresh();
                        break;

                    case R.id.rbBulk:
                        // A fresh Calendar is taken so each range is built from the current
                        // moment, not from one moved by an earlier choice.
                        calendar = Calendar.getInstance();
                        // The week starts on Sunday whatever the locale, so it ends on
                        // getActualMaximum(DAY_OF_WEEK), SATURDAY.
                        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        date = dateFormater.format(calendar.getTime());
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
                        endDate = dateFormater.format(calendar.getTime());
                        mText = getString(R.string.consumption_of_the_week);
                        refresh();
                        break;

                    case R.id.rbStorageWayOther:
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.DATE, 1);
                        date = dateFormater.format(calendar.getTime());
                        // getActualMaximum gives the length of this particular month, for example
                        // 28 or 29 for February depending on the year.
                        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                        endDate = dateFormater.format(calendar.getTime());
                        mText = getString(R.string.consumption_of_the_month);
                        refresh();
                        break;

                    case R.id.nowYear:
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                        date = dateFormater.format(calendar.getTime());
                        // The last day of the year is 365, or 366 in a leap year.
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                        endDate = dateFormater.format(calendar.getTime());
                        mText = getString(R.string.consumption_of_the_year);
                        refresh();
                        break;
                }
            }
        });
        // The first chart is drawn here with today's range and an empty mText.
        initPieChart();
    }

    private void  initTitle() {
        showNum.setText(TextUtils.isEmpty(SharedPreferencesUtil.read(this, "showNum", "showNum")) ? "展现量：0" : ("展现量：" +  SharedPreferencesUtil.read(this, "showNum","showNum")));
        clickNum.setText(TextUtils.isEmpty(SharedPreferencesUtil.read(this, "clickNum", "clickNum")) ? "点击量：0" : ("点击量：" + SharedPreferencesUtil.read(this, "clickNum","clickNum")));
    }

    private void initPieChart() {
        // A zero total shows the no-data message; any other total builds eight category slices.
        sum = dao.getCount(date, endDate);
        sumText.setText(mText + sum + getString(R.string.dollar));
        if (sum == 0) {
            pieChart.setNoDataTextColor(getResources().getColor(R.color.colorAccent));
            pieChart.setNoDataText(getString(R.string.there_is_no_pie_chart_data_for_living_expenses));
            // Clearing the data lets the no-data text appear again after a period that did have
            // spending.
            pieChart.setData(null);
        }else {

            // Each slice value is the category's percentage from initCount, and its label holds
            // the category name and its absolute total; entry labels are switched off below, so
            // this text is shown through the legend.
            PieEntry pe1 = new PieEntry(initCount(getString(R.string.clothing)), getString(R.string.clothing) + "：" + dao.getCount(date, endDate, getString(R.string.clothing)) + getString(R.string.dollar));
            PieEntry pe2 = new PieEntry(initCount(getString(R.string.food)), getString(R.string.food) + "：" + dao.getCount(date, endDate, getString(R.string.food)) + getString(R.string.dollar));
            PieEntry pe3 = new PieEntry(initCount(getString(R.string.live)), getString(R.string.live) + "：" + dao.getCount(date, endDate, getString(R.string.live)) + getString(R.string.dollar));
            PieEntry pe4 = new PieEntry(initCount(getString(R.string.behaviour)), getString(R.string.behaviour) + "：" + dao.getCount(date, endDate, getString(R.string.behaviour)) + getString(R.string.dollar));
            PieEntry pe5 = new PieEntry(initCount(getString(R.string.education_spending)), getString(R.string.education_spending) + "：" + dao.getCount(date, endDate, getString(R.string.education_spending)) + getString(R.string.dollar));
            PieEntry pe6 = new PieEntry(initCount(getString(R.string.medical_treatment_and_health)), getString(R.string.medical_treatment_and_health) + "：" + dao.getCount(date, endDate, getString(R.string.medical_treatment_and_health)) + getString(R.string.dollar));
            PieEntry pe7 = new PieEntry(initCount(getString(R.string.social_interaction)), getString(R.string.social_interaction) + "：" + dao.getCount(date, endDate, getString(R.string.social_interaction)) + getString(R.string.dollar));
            PieEntry pe8 = new PieEntry(initCount(getString(R.string.tourist_recreation)), getString(R.string.tourist_recreation) + "：" + dao.getCount(date, endDate, getString(R.string.tourist_recreation)) + getString(R.string.dollar));

            List<PieEntry> pieEntries = new ArrayList<>();
            pieEntries.add(pe1);
            pieEntries.add(pe2);
            pieEntries.add(pe3);
            pieEntries.add(pe4);
            pieEntries.add(pe5);
            pieEntries.add(pe6);
            pieEntries.add(pe7);
            pieEntries.add(pe8);

            // The eight colors are applied to the entries in the order they were added.
            PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
            pieDataSet.setColors(
                    Color.parseColor("#feb64d"),
                    Color.parseColor("#ff7c7c"),
                    Color.parseColor("#9287e7"),
                    Color.parseColor("#60acfc"),
                    Color.parseColor("#009ad6"),
                    Color.parseColor("#0061b2"),
                    Color.parseColor("#a4579d"),
                    Color.parseColor("#7cba59")
            );
            PieData pieData = new PieData(pieDataSet);
            pieChart.setData(pieData);
            pieData.setValueFormatter(new MyValueFormatter());
            pieData.setValueTextColor(Color.parseColor("#FFFFFF"));
            pieData.setValueTextSize(10);
        }
        //设置描述文字
        Description description = new Description();
        description.setText(getString(R.string.pie_chart_of_living_expenses));
        pieChart.setDescription(description);
        //设置PieChart的额外偏移量, 右侧留出图例位置
        pieChart.setExtraOffsets(0, 0, 65, 0);
        //设置PieChart内部透明圆的透明度(0-255)
        pieChart.setTransparentCircleAlpha(0);
        //不在饼块上显示entry label
        pieChart.setDrawEntryLabels(false);

        //获取图例对象
        Legend legend = pieChart.getLegend();
        //图例垂直排列
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        //图例显示在饼图右上方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        //设置比例块之间的间距
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(10f);
        //设置图例的偏移量
        legend.setYOffset(10f);
        legend.setXOffset(10f);

        legend.setTextColor(Color.parseColor("#999999"));
        legend.setTextSize(10f);

        // invalidate forces a redraw so new data or the no-data text is shown at once.
        pieChart.invalidate();
    }

    public void doClick(View v){
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }

    }
    /**
     * Called only from the non-zero branch of initPieChart, so sum is never zero in the division.
     */
    private float initCount(String type) {
        // Returns the category's share of sum as a percent rounded to two decimals. For example,
        // 30 of 120 gives 25 → "25.00" → 25.0. With "#.00", a share below 1 formats without a
        // leading zero, such as ".50", which parseFloat still accepts. The US symbols keep the
        // decimal point a dot in every locale.
        return Float.parseFloat(df.format((dao.getCount(date, endDate, type) / sum) * 100));

    }

    /**
     * Opens AddActivity without an id extra; request code 0 makes a saved record trigger refresh.
     */
    public void add(View view) {
        Intent intent = new Intent(MainActivity.this, AddActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 0, shared by add and edit, reloads the list and the
        // chart.
        if (resultCode == RESULT_OK && requestCode == 0) {
            refresh();
        }
    }

    public void dialogNormal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        DialogInterface.OnClickListener dialogOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ConsumeBean consumeBean = mList.get(listNum);
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:

                            // Deletes by id through a bound argument; refresh then updates both
                            // the list and the chart totals.
                            dao.delData("id=?", new String[]{consumeBean.getId() + ""});
                            refresh();
                        break;

                    case AlertDialog.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        };
        builder.setTitle(getString(R.string.delete_the_consumption_record));
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete_it));
        builder.setPositiveButton(getString(R.string.sure), dialogOnClick);
        builder.setNegativeButton(getString(R.string.cancel), dialogOnClick);
        builder.create().show();
    }

    private void refresh() {
        List<ConsumeBean> newList = dao.queryData();
        // The list is cleared and refilled instead of reassigned, keeping the instance handed to
        // the adapter before notifyDataSetChanged.
        mList.clear();
        mList.addAll(newList);
        if (mList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        mConsumeAdapter.notifyDataSetChanged();
        // Redrawing the chart after the list keeps the total and slices in line with the add, edit
        // or delete just made.
        initPieChart();
    }

    public void toList(View view) {
        Intent intent = new Intent(MainActivity.this,ListActivity.class);
        // The tapped view's tag becomes the title extra that ListActivity uses to choose its
        // query, so every view bound to this handler needs a tag.
        intent.putExtra("title",view.getTag().toString());
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message still queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
