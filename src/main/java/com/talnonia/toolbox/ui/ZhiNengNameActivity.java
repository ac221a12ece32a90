/*
 * Suggests given names for a typed surname and a chosen sex, and lists them in a ListView. The
 * RadioGroup listener stores "boy" or "girl" in sex. A search click requires both a non-blank
 * surname and a non-empty sex before doGetAsync sends them through the activity's OkHttpClient.
 * Gson parses a successful reply into a BaseResult wrapping a ZhiNengBean, and its data list goes
 * to setData on the UI thread, which installs a new adapter. Network errors and unusable replies
 * show one fixed Toast; non-2xx replies are closed with no message.
 */
package com.talnonia.toolbox.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.bean.BaseResult;
import com.talnonia.toolbox.bean.ZhiNengBean;
import com.talnonia.toolbox.bean.ZhiNengItemBean;
import com.talnonia.toolbox.utils.ParameterizedTypeImpl;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 智能起名
 */
public class ZhiNengNameActivity extends AppCompatActivity {

    //查询内容
    private EditText et_text;
    private ListView ll_list;
    private RadioGroup mRadioGroup;
    /**
     * Starts empty, which doClick treats as no sex chosen. Only the listener below sets it, to
     * "boy" or "girl", and it goes into the URL unencoded.
     */
    private String sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinengname);
        initView();
    }

    private void initView() {

        et_text = findViewById(R.id.et_text);
        ll_list = findViewById(R.id.ll_list);
        mRadioGroup = findViewById(R.id.mRadioGroup);

        // Runs on each selection change. A checkedId that matches neither rb1 nor rb2, such as -1
        // when the group is cleared, leaves sex at its last value.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        sex = "boy";
                        break;
                    case R.id.rb2:
                        sex = "girl";
                        break;
                }
            }
        });
    }


    /**
     * The checks run in order, surname then sex, so with both missing only the surname Toast
     * appears.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:

                // Whitespace-only input trims to "" and is rejected like empty input.
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入姓氏！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    Toast.makeText(getApplicationContext(), "请选择性别！", Toast.LENGTH_SHORT).show();
                    return;
                }
                doGetAsync(et_text.getText().toString().trim());
                break;
        }
    }

    /**
     * One client per activity, shared by every search started from this screen.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    public void doGetAsync(String surname) {

        // limit=20 is fixed in the query. Only the surname passes through Uri.encode, since sex
        // can hold only one of two plain ASCII words.
        Request request = new Request.Builder()
                .url(SharedPreferencesUtil.apiBase(this, "https://apis.juhe.cn") + "/fapigw/naming/query?surname=" + Uri.encode(surname) + "&sex=" + sex + "&limit=20&key=YOUR_NAMING_API_KEY")
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "服务已断开，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Assigned inside the try, so it is not effectively final; finalResult below
                    // is the copy the Runnable can capture.
                    BaseResult<ZhiNengBean> result = null;
                    Type type = new ParameterizedTypeImpl(BaseResult.class, new Type[]{new ParameterizedTypeImpl(ZhiNengBean.class, new Class[]{ZhiNengBean.class})});
                    try {
                        // A JsonParseException leaves result null, which falls through to the
                        // error Toast.
                        result = new Gson().fromJson(response.body().string(), type);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // The reply's reason is never shown here: a non-zero error_code, a null result
                    // and a parse failure all produce the same fixed message.
                    if (result != null && result.getError_code() == 0 && result.getResult() != null) {
                        BaseResult<ZhiNengBean> finalResult = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each success replaces the adapter, so the list shows only the
                                // newest reply's names.
                                setData(finalResult.getResult().getData());
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "服务已断开，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Non-2xx replies are closed without reading the body and show nothing.
                    response.close();
                }
            }
        });
    }

    /**
     * The anonymous adapter captures data and reads it whenever rows are drawn; the count is
     * data.size(), and getItemId is simply the position.
     */
    private void setData(List<ZhiNengItemBean> data) {
        ll_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds a new row from zhineng_item for each position and fills its three
                // TextViews from the item at that position.
                View view = LayoutInflater.from(ZhiNengNameActivity.this).inflate(R.layout.zhineng_item, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_score = view.findViewById(R.id.tv_score);
                TextView tv_tag = view.findViewById(R.id.tv_tag);

                tv_name.setText(data.get(position).getName());
                // Score and tag are joined to fixed labels by string concatenation; for example, a
                // score of 95 appears between the label and the unit suffix, and a null tag prints
                // as "null".
                tv_score.setText("名字评分：" + data.get(position).getScore() + "分");
                tv_tag.setText("名字标签：" + data.get(position).getTag());
                return view;
            }
        });
    }
}
