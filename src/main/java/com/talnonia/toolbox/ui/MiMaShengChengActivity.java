/*
 * Generates a random password from the character groups the user switches on, and can copy the
 * shown result to the clipboard. doClick checks the requested length and the custom-character
 * field, then joins the enabled groups into one pool string. It parses the length and passes both
 * to getRandomCode. The result is kept only in tv_result, which the copy action reads back.
 */
package com.talnonia.toolbox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnonia.toolbox.R;

import java.security.SecureRandom;

public class MiMaShengChengActivity extends AppCompatActivity {

    private EditText et_mimalength;
    private Switch s_shuzi, s_xiaoxie, s_daxie, s_teshu;
    private EditText et_teshu;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mimashengcheng);
        initView();
    }

    private void initView() {
        tv_result = findViewById(R.id.tv_result);
        et_mimalength = findViewById(R.id.et_mimalength);
        s_shuzi = findViewById(R.id.s_shuzi);
        s_xiaoxie = findViewById(R.id.s_xiaoxie);
        s_daxie = findViewById(R.id.s_daxie);
        et_teshu = findViewById(R.id.et_teshu);
        s_teshu = findViewById(R.id.s_teshu);
    }

    /**
     * Dispatches on the clicked view's id. Whenever a check fails, the generate case returns early
     * and the previous result stays on screen.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_shengcheng:
                // Only an empty field or exactly "0" is rejected here; text that is not an int is
                // rejected at Integer.parseInt below.
                if (TextUtils.isEmpty(et_mimalength.getText().toString().trim()) || et_mimalength.getText().toString().trim().equals("0")) {
                    Toast.makeText(getApplicationContext(), "密码长度必须大于0！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the custom-character switch is on, its field must not be empty; otherwise
                // nothing is generated.
                if (s_teshu.isChecked() && TextUtils.isEmpty(et_teshu.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With every switch off the pool stays empty, so getRandomCode returns "" and the
                // copy action then refuses to copy.
                String model = "";
                if (s_shuzi.isChecked()) {
                    model = "0123456789" + model;
                }
                if (s_xiaoxie.isChecked()) {
                    model = "abcdefghijklmnopqrstuvwxyz" + model;
                }
                if (s_daxie.isChecked()) {
                    model = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + model;
                }
                if (s_teshu.isChecked()) {
                    model = et_teshu.getText().toString().trim() + model;
                }
                int mimalength;
                try {
                    // Text that passes the check above can still give zero or a negative length,
                    // such as "00" or "-3". Math.min in getRandomCode then yields a count of zero
                    // or less, and the result is empty.
                    mimalength = Integer.parseInt(et_mimalength.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "请输入正确的密码长度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_result.setText(getRandomCode(mimalength, model));
                break;
            case R.id.tv_copy:
                if (TextUtils.isEmpty(tv_result.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "复制内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The trimmed result is stored as a raw URI item labelled "Label", not as a
                    // plain-text item.
                    ClipData clip = ClipData.newRawUri("Label", Uri.parse(tv_result.getText().toString().trim()));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Draws from the pool with SecureRandom and keeps only characters not yet in the result, so
     * the output never repeats a character. Example: length 12 with only digits on leaves 10
     * distinct characters, so the result is a random ordering of all ten digits.
     */
    public String getRandomCode(int mimalength, String model) {
        String randomcode = "";
        char[] chars = model.toCharArray();
        SecureRandom secureRandom = new SecureRandom();
        // Characters are never repeated, so the code can be at most as long as the distinct characters available
        String distinct = "";
        for (char ch : chars) {
            if (distinct.indexOf(ch) < 0) {
                distinct = distinct + ch;
            }
        }
        int length = Math.min(mimalength, distinct.length());
        for (int j = 0; j < length; j++) {
            // Drawing from chars, not distinct, means a character listed twice in the pool is
            // picked more often. On a repeat, j-- retries the same slot. An empty pool never
            // reaches nextInt because length is then 0.
            char c = chars[secureRandom.nextInt(chars.length)];
            if (randomcode.contains(String.valueOf(c))) {
                j--;
            } else {
                randomcode = randomcode + c;
            }
        }
        return randomcode;
    }
}
