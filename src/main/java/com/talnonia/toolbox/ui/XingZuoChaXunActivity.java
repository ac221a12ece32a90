/*
 * Looks up a constellation profile for a typed date or name and shows it on screen. A search click
 * checks the trimmed input, then doGetAsync sends it as a query parameter through the activity's
 * OkHttpClient. Gson parses the response body into a BaseResult wrapping a XingZuoBean. When
 * error_code is 0 and the result is non-null, every TextView bound in initView is filled on the UI
 * thread. Otherwise a Toast shows the reply's reason or a fallback message; network failures also
 * end in a Toast, and non-2xx replies are closed with no message.
 */
package com.talnonia.toolbox.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.bean.BaseResult;
import com.talnonia.toolbox.bean.XingZuoBean;
import com.talnonia.toolbox.utils.ParameterizedTypeImpl;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 星座查询
 */
public class XingZuoChaXunActivity extends AppCompatActivity {

    //查询内容
    private EditText et_text;

    /**
     * Each of these views shows one XingZuoBean value, taken from the getter of the same suffix;
     * most get a fixed label prepended when a result arrives.
     */
    private TextView tv_name;
    private TextView tv_range;
    private TextView tv_zxtd;
    private TextView tv_sssx;
    private TextView tv_xyys;
    private TextView tv_jssw;
    private TextView tv_kyjs;
    private TextView tv_zggw;
    private TextView tv_yysx;
    private TextView tv_zdtz;
    private TextView tv_zgxx;
    private TextView tv_xyhm;

    /**
     * These five show longer values with no prefix; the matching views ending in 1 below carry
     * their headings.
     */
    private TextView tv_jbtz;
    private TextView tv_jttz;
    private TextView tv_xsfg;
    private TextView tv_gxmd;
    private TextView tv_zj;
    private TextView tv_bx;
    private TextView tv_yd;
    private TextView tv_qd;

    /**
     * Heading views for the five above; their text is set only in the success path, together with
     * the values, so headings and values appear at the same time.
     */
    private TextView tv_jbtz1;
    private TextView tv_jttz1;
    private TextView tv_xsfg1;
    private TextView tv_gxmd1;
    private TextView tv_zj1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingzuochaxun);
        // initView must run after setContentView, because findViewById searches the layout that
        // call inflates.
        initView();
    }

    /**
     * Binds every view field once; the network callback writes to these fields later, so it relies
     * on this having run in onCreate.
     */
    private void initView() {
        et_text = findViewById(R.id.et_text);
        tv_name = findViewById(R.id.tv_name);
        tv_range = findViewById(R.id.tv_range);
        tv_zxtd = findViewById(R.id.tv_zxtd);
        tv_sssx = findViewById(R.id.tv_sssx);
        tv_xyys = findViewById(R.id.tv_xyys);
        tv_jssw = findViewById(R.id.tv_jssw);
        tv_kyjs = findViewById(R.id.tv_kyjs);
        tv_zggw = findViewById(R.id.tv_zggw);
        tv_yysx = findViewById(R.id.tv_yysx);
        tv_zdtz = findViewById(R.id.tv_zdtz);
        tv_zgxx = findViewById(R.id.tv_zgxx);
        tv_xyhm = findViewById(R.id.tv_xyhm);
        tv_bx = findViewById(R.id.tv_bx);
        tv_yd = findViewById(R.id.tv_yd);
        tv_qd = findViewById(R.id.tv_qd);

        tv_jbtz = findViewById(R.id.tv_jbtz);
        tv_jttz = findViewById(R.id.tv_jttz);
        tv_xsfg = findViewById(R.id.tv_xsfg);
        tv_gxmd = findViewById(R.id.tv_gxmd);
        tv_zj = findViewById(R.id.tv_zj);

        tv_jbtz1 = findViewById(R.id.tv_jbtz1);
        tv_jttz1 = findViewById(R.id.tv_jttz1);
        tv_xsfg1 = findViewById(R.id.tv_xsfg1);
        tv_gxmd1 = findViewById(R.id.tv_gxmd1);
        tv_zj1 = findViewById(R.id.tv_zj1);
    }

    /**
     * Dispatches on the clicked view's id: iv_back closes the screen, tv_search starts a query,
     * and any other id does nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:

                // Whitespace-only input counts as empty: "  " trims to "", so only a Toast is
                // shown and no request is sent.
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入日期或者星座名称！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is read and trimmed again, so the request carries the same value that
                // passed the check; for example, " Aries " is sent as "Aries".
                doGetAsync(et_text.getText().toString().trim());
                break;
        }
    }

    /**
     * Created with the activity and reused for every search; each click enqueues an independent
     * call on this one client.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Builds a GET request and returns at once. The reply arrives on an OkHttp background thread,
     * so every view update in the callback goes through runOnUiThread.
     */
    public void doGetAsync(String keyword) {

        // Uri.encode percent-escapes the keyword, so spaces and non-ASCII characters survive in
        // the query; for example, "a b" becomes "a%20b". The scheme and host come from
        // SharedPreferencesUtil.apiBase, called with the literal host as its second argument.
        Request request = new Request.Builder()
                .url(SharedPreferencesUtil.apiBase(this, "http://apis.juhe.cn") + "/fapig/constellation/query?keyword=" + Uri.encode(keyword) + "&key=YOUR_CONSTELLATION_API_KEY")
                .build();

        // enqueue runs the call asynchronously, and OkHttp invokes onFailure or onResponse off the
        // main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts end here with a fixed Toast, and the views keep
                // whatever they showed before.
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
                // Only 2xx responses are handled; any other status is closed, changes nothing on
                // screen and shows no message.
                if (response.isSuccessful()) {
                    BaseResult<XingZuoBean> result = null;
                    // Gson is given this Type, built with ParameterizedTypeImpl, so it can resolve
                    // BaseResult's type argument; a bare BaseResult.class would leave that
                    // argument unknown.
                    Type type = new ParameterizedTypeImpl(BaseResult.class, new Type[]{new ParameterizedTypeImpl(XingZuoBean.class, new Class[]{XingZuoBean.class})});
                    try {
                        // string() reads the whole body and closes it. Malformed JSON is caught
                        // below and leaves result null.
                        result = new Gson().fromJson(response.body().string(), type);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // Copied into a local that is never reassigned, so both Runnables below can
                    // capture it; result itself is assigned inside the try and is not effectively
                    // final.
                    BaseResult<XingZuoBean> finalResult = result;
                    // All three conditions must hold before any view changes. A parsed reply with
                    // a non-zero error_code, or with a null result, goes to the Toast branch
                    // instead.
                    if (result != null && result.getError_code() == 0 && result.getResult() != null) {
                        XingZuoChaXunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Each successful query overwrites every TextView, so no value
                                // from an earlier constellation stays visible after a later
                                // success.
                                tv_name.setText(finalResult.getResult().getName());
                                tv_range.setText(finalResult.getResult().getRange());
                                tv_zxtd.setText("特点：" + finalResult.getResult().getZxtd());
                                tv_sssx.setText("属性：" + finalResult.getResult().getSssx());
                                tv_xyys.setText("颜色：" + finalResult.getResult().getXyys());
                                tv_jssw.setText("珠宝：" + finalResult.getResult().getJssw());
                                tv_kyjs.setText("金属：" + finalResult.getResult().getKyjs());
                                tv_zggw.setText("掌管宫位：" + finalResult.getResult().getZggw());
                                tv_yysx.setText("阴阳性：" + finalResult.getResult().getYysx());
                                tv_zdtz.setText("最大特征：" + finalResult.getResult().getZdtz());
                                tv_zgxx.setText("主管星：" + finalResult.getResult().getZgxx());
                                tv_xyhm.setText("幸运号码：" + finalResult.getResult().getXyhm());

                                tv_bx.setText("基本表现：" + finalResult.getResult().getBx());
                                tv_yd.setText("优点：" + finalResult.getResult().getYd());
                                tv_qd.setText("缺点：" + finalResult.getResult().getQd());
                                tv_jbtz.setText(finalResult.getResult().getJbtz());
                                tv_jttz.setText(finalResult.getResult().getJttz());
                                tv_xsfg.setText(finalResult.getResult().getXsfg());
                                tv_gxmd.setText(finalResult.getResult().getGxmd());
                                tv_zj.setText(finalResult.getResult().getZj());

                                tv_jbtz1.setText("基本特质：");
                                tv_jttz1.setText("具体特质：");
                                tv_xsfg1.setText("行事风格：");
                                tv_gxmd1.setText("个性缺点：");
                                tv_zj1.setText("总体评价：");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // an unparsable or empty body leaves no result to take the reason from
                                        Toast.makeText(getApplicationContext(), finalResult != null ? finalResult.getReason() : "服务已断开，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Non-2xx responses skip reading the body, so the response is closed here to
                    // release its connection.
                    response.close();
                }
            }
        });
    }
}
