/*
 * Shows the consumption records for the title passed in the launching intent, filters them when
 * Enter is pressed in the search box, and lets the user edit or delete a tapped row. initView
 * reads the title and calls initListView, which loads rows from the application-wide dao into
 * mList and binds them to a ConsumeAdapter. A row click stores its position in listNum, and both
 * the option dialog and the delete confirmation later read the record from mList at that position.
 * Every later reload goes through refresh, which queries again with the current search text and
 * refills mList in place.
 */
package com.talnonia.toolbox.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talnonia.toolbox.MyApplication;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.adapter.ConsumeAdapter;
import com.talnonia.toolbox.bean.ConsumeBean;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;
import com.talnonia.toolbox.utils.UtilDao;

import java.util.List;

public class ListActivity extends AppCompatActivity {
    private TextView title;
    private ListView listView;
    private EditText search;
    /**
     * Rows behind the adapter; created once in initListView, then only cleared and refilled by
     * refresh, so it stays the same object the adapter was built with.
     */
    private List<ConsumeBean> mList;
    /**
     * Position of the last tapped row, read later by both dialogs to pick the record to edit or
     * delete.
     */
    private int listNum = 0;
    private LinearLayout noData;
    private ConsumeAdapter mConsumeAdapter;
    /**
     * Empty until a title extra arrives; initListView and refresh compare it with the fixed
     * all-records title to choose between queryAllData and queryData.
     */
    private String mTitle="";
    private UtilDao dao;
    private Context mContext;

    private FrameLayout mExpressContainer;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;
    /**
     * Main-thread handler whose queued callbacks and messages are all removed in onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nums = 0;

    private TextView showNum;
    private TextView clickNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The dao must be fetched before initView, because initView ends in initListView, which
        // queries it.
        dao = ((MyApplication) getApplication()).getDao();
        initView();
    }

    private void initView() {
        listView = findViewById(R.id.listView);
        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        search = findViewById(R.id.search);
        mExpressContainer = findViewById(R.id.express_container);
        showNum = findViewById(R.id.showNum);
        clickNum = findViewById(R.id.clickNum);
        initTitle();
        // The title is read only when the intent carries extras; without them mTitle keeps its
        // empty default and that value is passed to queryData.
        if (getIntent().getExtras()!=null){
            mTitle=getIntent().getStringExtra("title");
            title.setText(mTitle);
        }
        initListView();

        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN half of an Enter press runs a search, so one press reloads
                // once rather than twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    refresh(search.getText().toString().trim());
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter as usual.
                return false;
            }
        });

    }



    private void  initTitle() {
        // Each counter is read twice, once for the isEmpty test and once for display; an empty or
        // null stored value is shown as 0.
        showNum.setText(TextUtils.isEmpty(SharedPreferencesUtil.read(this, "showNum", "showNum")) ? "展现量：0" : ("展现量：" +  SharedPreferencesUtil.read(this, "showNum","showNum")));
        clickNum.setText(TextUtils.isEmpty(SharedPreferencesUtil.read(this, "clickNum", "clickNum")) ? "点击量：0" : ("点击量：" + SharedPreferencesUtil.read(this, "clickNum","clickNum")));
    }

    private void initListView() {
        // The fixed title selects every record; any other title filters by that title. The first
        // load uses an empty search string.
        if (mTitle.equals("消费记录")){
            mList = dao.queryAllData("");
        }else {
            mList = dao.queryData(mTitle, "");
        }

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
        // The empty view is attached only when the first load returns no rows.
        if (mList.size() == 0) {
            listView.setEmptyView(noData);
        }
    }
    public void dialogList() {
        String[] items = {"编辑", "删除"};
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
                        Intent in = new Intent(ListActivity.this, AddActivity.class);
                        // The id travels as a string, and request code 0 is what onActivityResult
                        // checks before reloading.
                        in.putExtra("id", consumeBean.getId() + "");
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

    public void dialogNormal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        DialogInterface.OnClickListener dialogOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ConsumeBean consumeBean = mList.get(listNum);
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:

                            // Deletes by id through a bound argument, then reloads with whatever
                            // is in the search box so the current filter stays applied.
                            dao.delData("id=?", new String[]{consumeBean.getId() + ""});
                            refresh(search.getText().toString().trim());
                        break;

                    case AlertDialog.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        };
        builder.setTitle("删除该条消费记录");
        builder.setMessage("确定要删除吗？");
        builder.setPositiveButton("确定", dialogOnClick);
        builder.setNegativeButton("取消", dialogOnClick);
        builder.create().show();
    }

    private void refresh(String search) {
        List<ConsumeBean> newList;
        if (mTitle.equals("消费记录")){
            newList = dao.queryAllData(search);
        }else {
            newList = dao.queryData(mTitle, search);
        }
        // The list is cleared and refilled instead of reassigned, keeping the instance that was
        // handed to the adapter; notifyDataSetChanged then redraws the rows.
        mList.clear();
        mList.addAll(newList);
        if (mList.size() == 0) {
            listView.setEmptyView(noData);
        }
        mConsumeAdapter.notifyDataSetChanged();
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved edit reloads the rows with the current search text.
        if (resultCode == RESULT_OK && requestCode == 0) {
            refresh(search.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message still queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
