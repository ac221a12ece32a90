/*
 * Shows user text as a scrolling banner in a MarqueeTextView, using one of two layouts chosen by
 * the current orientation. Portrait binds an editor, a SeekBar and colour presets that restyle the
 * banner as they change. Landscape shows only the banner on a full-screen background. The fields
 * etInput, mProgress, text_color and bg_color carry the state: onSaveInstanceState writes them,
 * and onCreate reads them back when the activity is recreated for the orientation requested by
 * tv_quanping or iv_back. Only the views for the active orientation are bound; the rest stay null.
 */
package com.talnonia.toolbox.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.talnonia.toolbox.R;
import com.talnonia.toolbox.view.MarqueeTextView;

public class ShouChiDanMuActivity extends AppCompatActivity {

    private MarqueeTextView tv_horse_lamp;
    private EditText et_input;
    private SeekBar mSeekBar;
    /**
     * Placeholder shown while the editor is empty. It is saved and restored like user text but is
     * never put into the editor.
     */
    private String etInput = "请输入弹幕内容";
    private int mProgress = 5;
    private View v_text_color, v_bg_color;
    private RelativeLayout rl_horse_lamp;
    private MarqueeTextView tv_horse_lamp1;
    /**
     * Zero until onCreate sets the red-on-black default or restores saved values; after that only
     * the preset buttons change them.
     */
    private int text_color = 0, bg_color = 0;
    private RelativeLayout rl_quanping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In landscape, saved state is read before setContentView because StatusBarUtil colours
        // the status bar from bg_color first.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (savedInstanceState != null) {
                etInput = savedInstanceState.getString("et_input");
                mProgress = savedInstanceState.getInt("progress");
                text_color = savedInstanceState.getInt("text_color");
                bg_color = savedInstanceState.getInt("bg_color");
            } else {
                // Without saved state, such as when the activity starts already in landscape, the
                // default colours apply, the placeholder text shows and mProgress stays 5.
                text_color = Color.parseColor("#dd0000");
                bg_color = Color.parseColor("#000000");
            }
            StatusBarUtil.setColor(this, bg_color);
            setContentView(R.layout.activity_shouchidanmu_hengping);
            initLandscapeView();

            tv_horse_lamp1.setText(etInput);
            rl_quanping.setBackgroundColor(bg_color);
            tv_horse_lamp1.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), text_color);
            tv_horse_lamp1.setProgress(mProgress);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_shouchidanmu);
            initView();
            // Views are bound first because restoring writes to them. Colours are restored before
            // et_input.setText because its change listener re-runs init with text_color and
            // bg_color.
            if (savedInstanceState != null) {
                etInput = savedInstanceState.getString("et_input");
                mProgress = savedInstanceState.getInt("progress");
                text_color = savedInstanceState.getInt("text_color");
                bg_color = savedInstanceState.getInt("bg_color");


                tv_horse_lamp.setText(etInput);
                // The placeholder stays out of the edit box; an empty box shows it again.
                et_input.setText("请输入弹幕内容".equals(etInput) ? "" : etInput);
            } else {
                text_color = Color.parseColor("#dd0000");
                bg_color = Color.parseColor("#000000");
            }
            rl_horse_lamp.setBackgroundColor(bg_color);
            tv_horse_lamp.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), text_color);
            tv_horse_lamp.setProgress(mProgress);
            // Setting the SeekBar can fire its change listener, which writes the same value back
            // into mProgress and the banner.
            mSeekBar.setProgress(mProgress);
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate; the saved text may be the placeholder.
        outState.putString("et_input", etInput);
        outState.putInt("progress", mProgress);
        outState.putInt("text_color", text_color);
        outState.putInt("bg_color", bg_color);
    }

    private void initView() {

        tv_horse_lamp = findViewById(R.id.tv_horse_lamp);
        et_input = findViewById(R.id.et_input);
        mSeekBar = findViewById(R.id.mSeekBar);
        v_text_color = findViewById(R.id.v_text_color);
        v_bg_color = findViewById(R.id.v_bg_color);
        rl_horse_lamp = findViewById(R.id.rl_horse_lamp);

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied editor falls back to the placeholder, so the banner always has text
                // to show.
                if (TextUtils.isEmpty(s.toString())) {
                    etInput = "请输入弹幕内容";
                } else {
                    etInput = s.toString();
                }
                tv_horse_lamp.setText(etInput);
                rl_horse_lamp.setBackgroundColor(bg_color);
                // Every edit re-applies the current colours and restarts scrolling with the new
                // text.
                tv_horse_lamp.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), text_color);
                tv_horse_lamp.startScroll();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeping the value in mProgress lets it survive a rotation; the banner gets it
                // straight away.
                mProgress = progress;

                tv_horse_lamp.setProgress(mProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initLandscapeView() {
        tv_horse_lamp1 = findViewById(R.id.tv_horse_lamp1);
        rl_quanping = findViewById(R.id.rl_quanping);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Each tv_danmu case applies one preset, a text colour on black. It restyles the banner,
     * repaints the two swatch views and stores both colours in the fields so a rotation keeps
     * them.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_danmu1:
                rl_horse_lamp.setBackgroundColor(Color.parseColor("#000000"));
                tv_horse_lamp.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), Color.parseColor("#dd0000"));
                // setProgress follows init again so the stored progress is reapplied to the
                // restyled banner.
                tv_horse_lamp.setProgress(mProgress);
                v_text_color.setBackgroundColor(Color.parseColor("#dd0000"));
                v_bg_color.setBackgroundColor(Color.parseColor("#000000"));
                text_color = Color.parseColor("#dd0000");
                bg_color = Color.parseColor("#000000");
                break;
            case R.id.tv_danmu2:
                rl_horse_lamp.setBackgroundColor(Color.parseColor("#000000"));
                tv_horse_lamp.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), Color.parseColor("#00FF00"));
                tv_horse_lamp.setProgress(mProgress);
                v_text_color.setBackgroundColor(Color.parseColor("#00FF00"));
                v_bg_color.setBackgroundColor(Color.parseColor("#000000"));
                text_color = Color.parseColor("#00FF00");
                bg_color = Color.parseColor("#000000");
                break;
            case R.id.tv_danmu3:
                rl_horse_lamp.setBackgroundColor(Color.parseColor("#000000"));
                tv_horse_lamp.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), Color.parseColor("#ffffff"));
                tv_horse_lamp.setProgress(mProgress);
                v_text_color.setBackgroundColor(Color.parseColor("#ffffff"));
                v_bg_color.setBackgroundColor(Color.parseColor("#000000"));
                text_color = Color.parseColor("#ffffff");
                bg_color = Color.parseColor("#000000");
                break;
            case R.id.tv_danmu4:
                rl_horse_lamp.setBackgroundColor(Color.parseColor("#000000"));
                tv_horse_lamp.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), Color.parseColor("#ffff00"));
                tv_horse_lamp.setProgress(mProgress);
                v_text_color.setBackgroundColor(Color.parseColor("#ffff00"));
                v_bg_color.setBackgroundColor(Color.parseColor("#000000"));
                text_color = Color.parseColor("#ffff00");
                bg_color = Color.parseColor("#000000");
                break;
            case R.id.tv_quanping:
                // Acts only in portrait. When the activity is recreated for the new orientation,
                // onCreate takes the landscape branch with the saved state.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_back:
                // Acts only in landscape, where it turns the screen back to portrait; in portrait
                // this case does nothing.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }


}
