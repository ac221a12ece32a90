/*
 * Fetches one short text and its source from a remote JSON service when the screen opens, and
 * shows it or a no-data panel. initView binds the views and starts doGetAsync, whose OkHttp
 * callbacks run off the main thread, so every view change is posted back with runOnUiThread. Gson
 * parses the body into a BaseResult wrapping PengYouQuanBean, and the content is shown only when
 * the error code is 0 and the result is non-null. The copy action puts the displayed content on
 * the clipboard.
 */
package com.talnonia.toolbox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.bean.BaseResult;
import com.talnonia.toolbox.bean.PengYouQuanBean;
import com.talnonia.toolbox.utils.ParameterizedTypeImpl;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PengYouQuanWenAnActivity extends AppCompatActivity {

    private LinearLayout ll_noData, ll_item;
    private TextView tv_content, tv_source;
    /**
     * Created with the activity and used for its single request.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengyouquan);
        initView();
    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);
        tv_source = findViewById(R.id.tv_source);
        ll_item = findViewById(R.id.ll_item);
        ll_noData = findViewById(R.id.ll_noData);
        // The request starts only after all four views are bound, because both callbacks write to
        // them.
        doGetAsync();
    }

    public void doGetAsync() {

        // The address joins what SharedPreferencesUtil.apiBase returns for this context to the
        // query path and its key parameter.
        Request request = new Request.Builder().url(SharedPreferencesUtil.apiBase(this, "https://apis.juhe.cn") + "/fapigx/pyqwenan/query?key=YOUR_JUHE_API_KEY").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_noData.setVisibility(View.VISIBLE);
                        ll_item.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-successful response neither branch runs and both views keep their
                // current visibility; the response is only closed.
                if (response.isSuccessful()) {
                    BaseResult<PengYouQuanBean> result = null;
                    // Gson needs the full generic type here. With BaseResult.class alone the type
                    // argument is erased, and the result field could not be built as
                    // PengYouQuanBean.
                    Type type = new ParameterizedTypeImpl(BaseResult.class, new Type[]{new ParameterizedTypeImpl(PengYouQuanBean.class, new Class[]{PengYouQuanBean.class})});
                    Gson gson = new Gson();
                    try {
                        // Malformed JSON is caught here; result stays null, which leads to the
                        // no-data branch below.
                        result = gson.fromJson(response.body().string(), type);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (result != null && result.getError_code() == 0 && result.getResult() != null) {
                        // A final copy is needed because result is reassigned above, so the
                        // anonymous Runnable cannot capture it directly.
                        final BaseResult<PengYouQuanBean> finalResult = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_noData.setVisibility(View.GONE);
                                ll_item.setVisibility(View.VISIBLE);

                                // Four leading spaces indent the first line of the content.
                                tv_content.setText("    " + finalResult.getResult().getContent());
                                tv_source.setText(finalResult.getResult().getSource());
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_noData.setVisibility(View.VISIBLE);
                                ll_item.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // trim() removes the four-space indent added when the content was shown, so the
                // clip holds the bare text as a raw URI item.
                ClipData clip = ClipData.newRawUri("Label", Uri.parse(tv_content.getText().toString().trim()));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


}
