/*
 * Turns user text into a QR code image, shows it, and lets the user save it to the gallery.
 * doClick builds the code locally. doGetAsync instead fetches a Base64-encoded image from a remote
 * API on OkHttp's background thread and decodes it on the UI thread. Both paths store the bitmap
 * in qrBitmap, which the long-press save action reads, so saving works only after one of them has
 * produced an image.
 */
package com.talnonia.toolbox.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.king.zxing.util.CodeUtils;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.bean.Base64Bean;
import com.talnonia.toolbox.bean.BaseResult;
import com.talnonia.toolbox.utils.ParameterizedTypeImpl;
import com.talnonia.toolbox.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ErWeiMaActivity extends AppCompatActivity {
    private TextView et_text;
    private ImageView iv_tupian;
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * The last image shown in iv_tupian; null until a code is generated, or when a fetched image
     * fails to decode.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima);
        initView();
    }

    private void initView() {
        et_text = findViewById(R.id.et_text);
        iv_tupian = findViewById(R.id.iv_tupian);
        iv_tupian.setOnLongClickListener(v -> {
            // Without write permission, the code requests it and returns false, leaving the long
            // press unconsumed; the user must long-press again after granting.
            if (ContextCompat.checkSelfPermission(ErWeiMaActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 如果没有访问外部存储的权限，则申请权限
               ActivityCompat.requestPermissions(ErWeiMaActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
               return false;
            }
            new AlertDialog.Builder(ErWeiMaActivity.this)
                    .setItems(new String[]{"保存图片"},(dialogInterface, i) -> {
                        // qrBitmap is null until an image is generated; saveBitmap then
                        // reports a failure.
                        saveBitmap(ErWeiMaActivity.this,qrBitmap);
                    }).show();
            return true;
        });
    }
    /**
     * Writes the bitmap as a PNG into the app's own external Pictures directory, then inserts a
     * copy into the system gallery and broadcasts a media scan for the file.
     */
    public void saveBitmap(Context activity,Bitmap bm) {
        if (bm == null) {
            Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        //创建文件
        String imageName = System.currentTimeMillis() + "code.png";
        File f = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(f.getPath() + "/" + imageName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //压缩，输出
            bm.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //插入系统相册
        try {
            // insertImage reads the file back from disk and adds it to the MediaStore with
            // imageName as its title; a missing file lands in the catch and shows the failure
            // toast.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),file.getAbsolutePath(), imageName, null);
            Toast.makeText(getApplicationContext(), "保存成功，请您到 相册/图库 中查看", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        //发送广播通知系统相册刷新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
    /**
     * Uri.encode escapes the QR text for use as a query value, and w=380 sets the requested image
     * width.
     */
    public void doGetAsync(String text) {
        Request request = new Request.Builder()
                .url(SharedPreferencesUtil.apiBase(this, "https://apis.juhe.cn") + "/qrcode/api?text="+Uri.encode(text)+"&el=&bgcolor=&fgcolor=&logo=&w=380&m=&lw=&type=&key=YOUR_API_KEY")
                .build();
        // enqueue runs the call off the main thread, so every UI change in these callbacks goes
        // through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "服务已断开，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()){
                    BaseResult<Base64Bean> result = null;
                    // Gson needs the full generic type to fill BaseResult's result field as a
                    // Base64Bean, so these two lines build that Type through
                    // ParameterizedTypeImpl, with BaseResult as the outer raw type.
                    Type bases = new ParameterizedTypeImpl(Base64Bean.class, new Class[]{Base64Bean.class});
                    Type type = new ParameterizedTypeImpl(BaseResult.class, new Type[]{bases});
                    try {
                        // string() reads the whole body and releases the response. Malformed JSON
                        // is caught and leaves result null, which the check below reports as a
                        // service error.
                        result = new Gson().fromJson(response.body().string(),type);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // Only error_code 0 together with a non-null result counts as success. A
                    // non-successful HTTP status shows nothing; its response is closed below.
                    if (result == null || result.getError_code() != 0 || result.getResult() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "服务已断开，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // result is reassigned above, so the anonymous Runnable needs this
                        // unchanging copy to capture it.
                        BaseResult<Base64Bean> finalResult = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Decode the Base64 string into a byte array
                                byte[] decodedBytes = Base64.decode(finalResult.getResult().getBase64_image(), Base64.DEFAULT);
                                // Decode the byte array into a Bitmap
                                qrBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                iv_tupian.setImageBitmap(qrBitmap);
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
            case R.id.tv_sure:
                // Input of only whitespace counts as empty.
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(),"请输入二维码内容!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is generated synchronously on the UI thread at 600 pixels with no logo,
                // encoding the same trimmed text checked above.
                qrBitmap = CodeUtils.createQRCode(et_text.getText().toString().trim(), 600, null);
                iv_tupian.setImageBitmap(qrBitmap);
                break;
            default:
                break;
        }
    }


}
