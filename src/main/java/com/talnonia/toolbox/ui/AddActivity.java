/*
 * Lets the user enter or edit one consumption entry and save it through the shared UtilDao.
 * Starting with an "id" extra switches to edit mode: initView loads that row, fills the fields and
 * preselects its type. Type and date come from dialogs rather than typing. sure reads all fields
 * and checks the required ones in order, then inserts a ListInfo row or updates the existing one
 * before returning RESULT_OK. The dao must be set in onCreate before initView runs, because edit
 * mode queries it at once.
 */
package com.talnonia.toolbox.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnonia.toolbox.MyApplication;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.bean.ConsumeBean;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;
import com.talnonia.toolbox.utils.UtilDao;

import java.util.Calendar;

public class AddActivity extends AppCompatActivity {
    private EditText title_text,num_text,describe_text;
    private TextView date_text,type_text,showNum,clickNum;
    private String titleText,typeText,numText,dateText,describeText;
    /**
     * Index into item of the type highlighted in the selection dialog; it starts at 0 and is kept
     * between dialog openings.
     */
    private int checkedItem = 0;
    /**
     * Empty means a new entry, and sure uses this to choose between insert and update.
     */
    private String id = "";
    private String[] item = {};
    private UtilDao dao;
    private Context mContext;
    private long startTime = 0;
    private FrameLayout mExpressContainer,mExpressContainer1;
    private boolean mHasShowDownloadActive = false;
    private long startTime1 = 0;
    private boolean mHasShowDownloadActive1 = false;
    // 创建一个Handler对象
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nums = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        mContext = getApplicationContext();
        // 获取消费类型的字符串资源
        item = new String[]{getString(R.string.clothing),
                getString(R.string.food),
                getString(R.string.live),
                getString(R.string.behaviour),
                getString(R.string.education_spending),
                getString(R.string.medical_treatment_and_health),
                getString(R.string.social_interaction),
                getString(R.string.tourist_recreation)};
        dao = ((MyApplication) getApplication()).getDao();
        initView();
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        type_text = findViewById(R.id.type_text);
        date_text = findViewById(R.id.date_text);
        describe_text = findViewById(R.id.describe_text);
        num_text = findViewById(R.id.num_text);
        mExpressContainer1 = findViewById(R.id.express_container1);
        mExpressContainer = findViewById(R.id.express_container);
        showNum = findViewById(R.id.showNum);
        clickNum = findViewById(R.id.clickNum);
        initTitle();
        if (getIntent().getExtras() != null){
            id = getIntent().getStringExtra("id");
            // get(0) needs at least one row to match the id.
            ConsumeBean consumeBean = dao.queryDataById(id).get(0);
            title_text.setText(consumeBean.getTitle());
            type_text.setText(consumeBean.getType());
            date_text.setText(consumeBean.getDate());
            num_text.setText(consumeBean.getNum());
            describe_text.setText(consumeBean.getDescribe());
            // checkedItem stays at 0 when no label matches; if several matched, the last one would
            // win.
            for (int i = 0;i < item.length;i++){
                if (item[i].equals(consumeBean.getType())){
                    checkedItem = i;
                }
            }
        }
    }
    private void initTitle() {
        // An empty stored value shows as 0; otherwise the stored text follows the label.
        showNum.setText(TextUtils.isEmpty(SharedPreferencesUtil.read(this,"showNum","showNum")) ? "展现量：0" :
                "展现量：" + SharedPreferencesUtil.read(this,"showNum","showNum"));
        clickNum.setText(TextUtils.isEmpty(SharedPreferencesUtil.read(this,"clickNum","clickNum")) ? "点击量：0" :
                "点击量：" + SharedPreferencesUtil.read(this,"clickNum","clickNum"));
    }
    public void back(View view) {
        finish();
    }

    public void sure(View view) {
        getEditText();
        // Checks run in the order title, type, amount, date, and only the first empty one is
        // reported; describe is optional and may be saved empty.
        if (TextUtils.isEmpty(titleText)) {
            Toast.makeText(this, getString(R.string.please_enter_title), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(typeText)) {
            Toast.makeText(this, getString(R.string.please_select_consumption_type), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(numText)) {
            Toast.makeText(this, getString(R.string.please_enter_the_amount), Toast.LENGTH_LONG).show();
        }else if (TextUtils.isEmpty(dateText)) {
            Toast.makeText(this, getString(R.string.please_select_consumption_time), Toast.LENGTH_LONG).show();
        }else {
            if (TextUtils.isEmpty(id)){
                // Column names must line up position by position with values.
                String[] key = {"title","type","num","date","describe"};
                String[] values = {titleText,typeText,numText,dateText,describeText};
                dao.addData("ListInfo", key, values);
                Toast.makeText(this, getString(R.string.save_successfully),Toast.LENGTH_LONG).show();
            }else {
                // id is appended after the five column values for the update.
                String[] values = {titleText,typeText,numText,dateText,describeText,id};
                dao.update(values);
                Toast.makeText(this, getString(R.string.update_successfully),Toast.LENGTH_LONG).show();
            }
            // RESULT_OK is set only on this path; back finishes without setting a result, so the
            // caller gets the default RESULT_CANCELED.
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    private void getEditText() {
        // Every value is trimmed, so input of only spaces counts as empty in sure.
        titleText = title_text.getText().toString().trim();
        typeText = type_text.getText().toString().trim();
        numText = num_text.getText().toString().trim();
        dateText = date_text.getText().toString().trim();
        describeText = describe_text.getText().toString().trim();
    }

    public void selectType(View view) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.please_choose))
                .setSingleChoiceItems(item, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This updates on every tap, even if the dialog is then cancelled, so the
                        // next opening highlights the last tapped item while type_text stays
                        // unchanged.
                        checkedItem = which;
                    }
                })
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type_text.setText(item[checkedItem]);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        dialog.show();
    }

    public void selectDate(View view) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker =new DatePickerDialog (
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        String date = getDate(year, month, dayOfMonth);

                        date_text.setText(date);
                    }
                },
                year,
                month,
                day);
        datePicker.show();
    }

    private String getDate(int year , int month, int dayOfMonth) {
        Calendar ca = Calendar.getInstance();
        // Calendar months are zero-based, so month index 0 formats as 01; the time-of-day fields
        // keep the current time, but the pattern drops them.
        ca.set(year, month,dayOfMonth);

        return DateFormat.format("yyyy-MM-dd", ca).toString();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any callbacks or messages still queued on mHandler so none run after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
